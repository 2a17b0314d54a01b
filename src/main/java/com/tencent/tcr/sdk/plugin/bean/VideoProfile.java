/*
 * Immutable value: all six fields are final and are set once by the constructor, stored as given
 * with no range or order check between minBitrate and maxBitrate.
 */
package com.tencent.tcr.sdk.plugin.bean;

/**
 * Local video capture and encoding: size, frame rate, bitrates in kbit/s, front or back camera.
 */
public class VideoProfile {
    public final int width;
    public final int height;
    public final int fps;
    public final int minBitrate;
    public final int maxBitrate;
    public final boolean isFrontCamera;

    public VideoProfile(int width, int height, int fps, int minBitrate, int maxBitrate, boolean isFrontCamera) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
        this.isFrontCamera = isFrontCamera;
    }

    @Override
    public String toString() {
        // For example, 1280, 720, 30, 1000, 3000, true prints as "VideoProfile{1280x720@30,
        // bitrate=1000-3000, front=true}".
        return "VideoProfile{" + width + "x" + height + "@" + fps + ", bitrate=" + minBitrate + "-" + maxBitrate
                + ", front=" + isFrontCamera + '}';
    }
}
