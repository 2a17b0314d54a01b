/*
 * Mutable Gson payload. Several metrics, namely fps, delay, bitrate, packet counts and nack,
 * travel as strings, while timestamp, rtt, connect time and input delay are numbers, so senders
 * format those strings themselves.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The heartbeat sent on "hb" every second, with the client's performance values.
 */
public class HeartBeatRequest {
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("fps")
    public String fps;
    @SerializedName("rtt")
    public long rtt;
    @SerializedName("delay")
    public String delay;
    @SerializedName("cpu")
    public String cpu;
    @SerializedName("gpu")
    public String gpu;
    @SerializedName("connect_time")
    public long connectTime;
    @SerializedName("bitrate")
    public String bitrate;
    @SerializedName("packet_lost")
    public String packetLost;
    @SerializedName("packet_received")
    public String packetReceived;
    @SerializedName("nack")
    public String nack;
    @SerializedName("input_delay")
    public long inputDelay;
    /**
     * Nested detection data; with a default Gson, a null value is left out of the output.
     */
    @SerializedName("rtt_detect")
    public RttDetection rttDetect;
}
