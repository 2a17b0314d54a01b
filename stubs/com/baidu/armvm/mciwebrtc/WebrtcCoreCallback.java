/*
 * Stand-in for the Baidu ARM cloud phone play SDK's callbacks from its native WebRTC library
 * (libmci, not served by any registry): holds the video-quality listener the engine installs.
 */
package com.baidu.armvm.mciwebrtc;

public class WebrtcCoreCallback {

    public interface OnVideoEvaDataCallback {
        void onVideoCaptureInfo(String videoCaptureInfo);

        void onVideoPlayInfo(String videoPlayInfo);

        void onVideoDecodeInfo(String videoDecodeInfo);

        void onVideoRenderInfo(String videoRenderInfo);
    }

    public static volatile OnVideoEvaDataCallback onVideoEvaDataCallback;
}
