package com.nortetec.base;

/**
 * A stream player, as its listeners see it.
 */
public interface SWPlayer {

    interface OnVideoSizeChangedListener {
        /**
         * Each call passes the player it came from, so one listener can serve several players.
         */
        void onVideoSizeChanged(SWPlayer mediaPlayer, int width, int height);

        void onRenderedFirstFrame(SWPlayer mediaPlayer, int width, int height);

        void onScreenRotation(SWPlayer videoPlayer, int screenRotation);
    }

    interface OnPlayerErrorListener {
    }
}
