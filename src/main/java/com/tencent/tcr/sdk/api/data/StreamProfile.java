/*
 * Mutable request for a stream: size, frame rate, bitrate bounds, and a unit string stating what
 * the bounds are measured in.
 */
package com.tencent.tcr.sdk.api.data;

/**
 * Video stream asked for at session start.
 */
public class StreamProfile {
    public int video_width;
    public int video_height;
    public int fps;
    public int min_bitrate;
    public int max_bitrate;
    public String unit;

    @Override
    public String toString() {
        return "StreamProfile{video_width=" + video_width + ", video_height=" + video_height + ", fps=" + fps
                + ", min_bitrate=" + min_bitrate + ", max_bitrate=" + max_bitrate + ", unit='" + unit + "'}";
    }
}
