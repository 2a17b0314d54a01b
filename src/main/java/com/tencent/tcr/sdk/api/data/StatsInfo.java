/*
 * Immutable record of one stats sample for a session. It holds CPU and GPU load as text, the frame
 * rate, delay and round-trip figures and bitrate. It also holds the frame size, counters for
 * decoded and dropped frames, packet loss, freezes and NACKs, and the codec name.
 */
package com.tencent.tcr.sdk.api.data;

/**
 * Performance of the running session, sent with the CLIENT_STATS event.
 */
public class StatsInfo {
    /**
     * CPU and GPU load are kept as text and never parsed here.
     */
    public final String cpu;
    public final String gpu;
    public final int fps;
    /** Smallest of the recent network delays without the proxy part, in ms. */
    public final long delay;
    public final long networkDelay;
    public final long rtt;
    public final long bitrate;
    public final long frameWidth;
    public final long frameHeight;
    public final long framesDecoded;
    public final long framesDropped;
    /**
     * The two lost-packet counters are int, while the received-packet counters are long.
     */
    public final int packetsLost;
    public final int audioPacketsLost;
    public final long audioPacketsReceived;
    public final int decodeMs;
    public final long packetsReceived;
    public final int jitterBufferMs;
    public final long freezeCount;
    /**
     * The only floating-point field; every other freeze and packet figure is an integer.
     */
    public final double freezeDuration;
    public final long nackCount;
    public final String codec;

    /**
     * Takes all 21 values by position. Neighbours often share a type, such as delay, networkDelay,
     * rtt and bitrate, which are all long, so swapped arguments still compile.
     */
    public StatsInfo(String cpu, String gpu, int fps, long delay, long networkDelay, long rtt, long bitrate,
            long frameWidth, long frameHeight, long framesDecoded, long framesDropped, int packetsLost,
            int audioPacketsLost, long audioPacketsReceived, int decodeMs, long packetsReceived, int jitterBufferMs,
            long freezeCount, double freezeDuration, long nackCount, String codec) {
        this.cpu = cpu;
        this.gpu = gpu;
        this.fps = fps;
        this.delay = delay;
        this.networkDelay = networkDelay;
        this.rtt = rtt;
        this.bitrate = bitrate;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.framesDecoded = framesDecoded;
        this.framesDropped = framesDropped;
        this.packetsLost = packetsLost;
        this.audioPacketsLost = audioPacketsLost;
        this.audioPacketsReceived = audioPacketsReceived;
        this.decodeMs = decodeMs;
        this.packetsReceived = packetsReceived;
        this.jitterBufferMs = jitterBufferMs;
        this.freezeCount = freezeCount;
        this.freezeDuration = freezeDuration;
        this.nackCount = nackCount;
        this.codec = codec;
    }
}
