/*
 * Immutable width and height of the received stream; toString prints for example
 * VideoStreamConfig{width=1280, height=720}.
 */
package com.tencent.tcr.sdk.api.data;

/**
 * Size of the received video stream.
 */
public class VideoStreamConfig {
    public final int width;
    public final int height;

    public VideoStreamConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "VideoStreamConfig{width=" + width + ", height=" + height + '}';
    }
}
