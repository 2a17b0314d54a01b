/*
 * Plain mutable record for one statistics snapshot: received and sent counts for video and audio,
 * frame and freeze figures, round-trip values and codec MIME types. Apart from toString, which
 * joins the fields into a single line for logging, it has no logic and no checks, so every field
 * starts at zero or null until something assigns it.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

public final class StatsRecord {
    public long timestamp;

    public long videoPacketsReceived;
    /**
     * Lost-packet counts are int, while the other counters here are long.
     */
    public int videoPacketsLost;
    public long nackCount;
    public long bytesReceived;
    public long videoBytesReceived;
    public long frameWidth;
    public long frameHeight;
    public long freezeCount;
    public double totalFreezesDuration;

    public long framesReceived;
    public long framesDecoded;
    public long framesDropped;

    public long roundTripTime;
    public double totalRoundTripTime;
    public long responsesReceived;
    public long requestsSent;

    public long remoteSsrcCount;
    public String inboundVideoMimeType;

    public long videoPacketsSent;
    public long videoBytesSent;

    public long audioPacketsReceived;
    public int audioPacketsLost;
    public long audioBytesReceived;

    public long audioPacketsSent;
    public long audioBytesSent;

    public String inboundAudioMimeType;

    /**
     * The log text labels roundTripTime as rtt and the MIME type fields as inbound_video_mine_type
     * and inbound_audio_mine_type, so anything reading these lines must match those exact keys.
     * remoteSsrcCount and requestsSent do not appear in it.
     */
    @Override
    public final String toString() {
        return
                "StatsRecord{" +
                        "timestamp=" + timestamp +
                        ", videoPacketsReceived=" + videoPacketsReceived +
                        ", videoPacketsLost=" + videoPacketsLost +
                        ", nackCount=" + nackCount +
                        ", bytesReceived=" + bytesReceived +
                        ", videoBytesReceived=" + videoBytesReceived +
                        ", frameWidth=" + frameWidth +
                        ", frameHeight=" + frameHeight +
                        ", framesReceived=" + framesReceived +
                        ", framesDecoded=" + framesDecoded +
                        ", framesDropped=" + framesDropped +
                        ", rtt=" + roundTripTime +
                        ", freezeCount=" + freezeCount +
                        ", totalFreezesDuration=" + totalFreezesDuration +
                        ", totalRoundTripTime=" + totalRoundTripTime +
                        ", responsesReceived=" + responsesReceived +
                        ", inbound_video_mine_type=" + inboundVideoMimeType +

                        ", audioPacketsReceived=" + audioPacketsReceived +
                        ", audioPacketsLost=" + audioPacketsLost +
                        ", audioBytesReceived=" + audioBytesReceived +

                        ", audioPacketsSent=" + audioPacketsSent +
                        ", audioBytesSent=" + audioBytesSent +
                        ", inbound_audio_mine_type=" + inboundAudioMimeType +

                        ", videoPacketsSent=" + videoPacketsSent +
                        ", videoBytesSent=" + videoBytesSent +
                        "}";
    }
}
