package com.cylara.acsdk.media;

/**
 * How the video is rendered: the view type (101 and 106 a SurfaceView, others a TextureView) and
 * whether the video view is hidden.
 */
public final class MediaConfig {

    private static volatile int mediaType;
    private static volatile boolean hidden;

    private MediaConfig() {
    }

    public static void setMediaType(int type) {
        // Volatile, so a write here is seen by getMediaType on other threads.
        mediaType = type;
    }

    public static int getMediaType() {
        return mediaType;
    }

    public static boolean isHidden() {
        return hidden;
    }
}
