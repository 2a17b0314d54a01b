package com.cylara.acsdk.player;

import android.os.Handler;
import android.view.View;

import com.cylara.acsdk.core.MediaInfo;

/**
 * A stream player as PlayerFragment drives it: the fragment hands it the video view and its UI
 * handler and shows its state.
 */
public interface Player {
    MediaInfo getMediaInfo();

    boolean isPlaying();

    boolean isPaused();

    void setPaused(boolean paused, int tracks);

    void setVideoView(View view);

    void setHandler(Handler handler);

    void stop();

    /**
     * In BasePlayerService, code becomes the message's what and messageResId its arg1.
     */
    void showError(int code, int messageResId);

    String getStatusText();
}
