/*
 * Carries one stream profile: type, resolution, a bitrate range with its unit, frame rate and
 * video size, each mapped to a JSON key by Gson.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class StreamProfileConfig {
    @SerializedName("type")
    public String type;
    @SerializedName("res")
    public String res;
    @SerializedName("max_bitrate")
    public int maxBitrate;
    @SerializedName("min_bitrate")
    public int minBitrate;
    @SerializedName("unit")
    public String unit;
    @SerializedName("fps")
    public int fps;
    @SerializedName("video_width")
    public int video_width;
    @SerializedName("video_height")
    public int video_height;

    /**
     * Copies every argument into its field with no checks, so a minimum above the maximum or a
     * null unit is kept exactly as given.
     */
    public StreamProfileConfig(String type, String res, int maxBitrate, int minBitrate, String unit,
        int fps, int video_width, int video_height) {
        this.type = type;
        this.res = res;
        this.maxBitrate = maxBitrate;
        this.minBitrate = minBitrate;
        this.unit = unit;
        this.fps = fps;
        this.video_width = video_width;
        this.video_height = video_height;
    }
}
