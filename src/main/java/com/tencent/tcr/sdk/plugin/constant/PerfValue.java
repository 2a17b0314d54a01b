/*
 * Gathers connection, network, video and audio statistics in fields that are mostly volatile, so a
 * value written on one thread is seen by readers on another. It turns them into a report map or a
 * log line, and getFps picks the frame rate source for both. toMap always adds the STUN ping,
 * first-frame, connect and input delay entries, and adds CPU and GPU usage only when they are
 * non-empty. The long block of decoder, frame and packet counters is added only while
 * detailedStatsEnabled is true. DebugView reads the same fields directly to build its overlay
 * text.
 */
package com.tencent.tcr.sdk.plugin.constant;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;

import java.util.HashMap;

public final class PerfValue {
    public volatile long connectTime; //连接耗时
    public volatile long rtt;
    public volatile long delay;
    public volatile long videoSendBitrate;
    public volatile long audioSendBitrate;
    public volatile long responseCost;
    /**
     * Both usage strings start empty rather than null, so the TextUtils.isEmpty checks in toMap
     * leave them out of the map until a value is set.
     */
    public volatile String cpuUsage = "";
    public volatile String gpuUsage = "";

    public volatile int targetDelayMs;
    public volatile String codecImplementationName;
    public volatile int decodeMs;
    public volatile int firstFrameToDecodedMs;
    public volatile int currentDelayMs;
    public volatile int jitterBufferMs;
    public volatile int maxDecodeMs;
    public volatile int renderDelayMs;
    public volatile int minPlayoutDelayMs;
    public volatile int interframeDelayMax;
    public volatile int renderFrameRate;
    public volatile int receiveFrameRate;
    public volatile int decodedFrameRate;
    public volatile boolean hasVideoFrameCallback = false;

    /**
     * Frame rate after super resolution; getFps returns it instead of renderFrameRate only while
     * superResolutionEnabled is true.
     */
    public volatile int srFrameRateOutput;
    /**
     * toMap reports this under bit_rate, while DebugView uses videoBitrate for its received
     * bitrate instead.
     */
    public volatile long bitrate;
    public double freezeDuration;
    public double freezeDurationLast10s;

    public volatile long firstFrameRenderDelay;
    public volatile long firstAudioPacketReceived;
    public volatile long firstVideoPacketReceived;

    public volatile long freezeCount;
    /**
     * Switch read by getFps. It starts false, so the render frame rate is reported until something
     * turns it on.
     */
    public volatile boolean superResolutionEnabled = false;

    /**
     * DebugView shows this width and height, while toMap builds frame_resolution from frameWidth
     * and frameHeight, so the two can differ.
     */
    public volatile int videoWidth;
    public volatile int videoHeight;

    public volatile long videoBytesSent;

    public volatile long audioBitrate;
    public volatile long audioBytesSent;

    public volatile long videoBitrate;
    public volatile long timestamp;

    /**
     * Starts true; when it is false, toMap keeps only the always-present entries and skips the
     * whole detailed block.
     */
    public volatile boolean detailedStatsEnabled = true;
    public volatile long framesDecoded;
    public volatile long framesDropped;
    public volatile long framesReceived;
    public volatile String inboundVideoMimeType;
    public volatile String inboundAudioMimeType;

    public volatile long videoPacketsSent;

    public volatile long videoBytesSentTotal;

    public volatile long audioPacketsSent;
    public volatile int audioPacketsLost;
    public volatile long audioPacketsReceived;
    public volatile long playTime;

    public volatile long bytesReceived;
    public volatile int packetsLost;
    public volatile long packetsReceived;
    public volatile long frameWidth;
    public volatile long frameHeight;
    public volatile long probeLatency;
    public volatile long nackCount;
    public volatile long stunPingRequest;
    public volatile long stunPingResponse;
    public volatile long stunProbeCost;

    public volatile String codecName;

    public volatile long audioBytesSentTotal;

    /**
     * Chooses the frame rate used everywhere in this class. With superResolutionEnabled true,
     * srFrameRateOutput 60 and renderFrameRate 30, it returns 60; with the switch off, it returns
     * 30.
     */
    public int getFps() {
        if (superResolutionEnabled) {
            return srFrameRateOutput;
        } else {
            return renderFrameRate;
        }
    }

    /**
     * Builds a new raw HashMap on each call. Its values mix boxed Long, Integer, Double, Boolean
     * and String, so a reader must check the type for each key. String fields that are still null
     * are stored as null values, which HashMap allows.
     */
    public HashMap toMap() {
        HashMap perfMap = new HashMap();
        perfMap.put("stun_ping_req", stunPingRequest);
        perfMap.put("stun_ping_resp", stunPingResponse);
        perfMap.put("first_frame_to_decoded_ms", firstFrameToDecodedMs);
        //cpu, gpu 数值
        if (!TextUtils.isEmpty(cpuUsage)) {
            // cpuUsage is read once into a local so the parse and the error log see the same
            // string. A value such as "12.5" is stored as the float 12.5, while one that does not
            // parse, such as "12%", is only logged and leaves no cpu key.
            String cpu = cpuUsage;
            try {
                perfMap.put("cpu", Float.parseFloat(cpu));
            } catch (NumberFormatException e) {
                LogUtils.e("PerfValue", "putParamsIfValueIsFloat error, key: cpu, value: " + cpu + "" + e);
            }
        }
        if (!TextUtils.isEmpty(gpuUsage)) {
            // Unlike cpu, the GPU value is stored as the raw string without parsing, so the two
            // keys carry different value types.
            perfMap.put("gpu", gpuUsage);
        }

        perfMap.put("load_cost_time", connectTime);
        perfMap.put("input_delay", responseCost);
        perfMap.put("", stunProbeCost);
        perfMap.put("", probeLatency);
        if (detailedStatsEnabled) {
            // Stored as text joining width and height with an x: 1280 and 720 give "1280x720", and
            // zeros before any stats arrive give "0x0".
            perfMap.put("frame_resolution", frameWidth + "x" + frameHeight);
            perfMap.put("freeze_duration", freezeDuration);
            perfMap.put("freeze_count", freezeCount);
            perfMap.put("freeze_duration_last_10seconds", freezeDurationLast10s);
            perfMap.put("frame_decoded", framesDecoded);

            perfMap.put("frame_dropped", framesDropped);
            perfMap.put("frame_received", framesReceived);
            perfMap.put("jitter_buffer", jitterBufferMs);
            // Reported through getFps, so with super resolution on, this fps is the
            // super-resolution output rather than the render_frame_rate added below.
            perfMap.put("fps", getFps());

            // Multiplying by 1.0 stores the long as a Double; for example, 2500000 becomes
            // 2500000.0.
            perfMap.put("bit_rate", 1.0 * bitrate);
            perfMap.put("nack", nackCount);
            perfMap.put("packet_received", packetsReceived);
            perfMap.put("packet_lost", packetsLost);
            perfMap.put("video_packet_sent", videoPacketsSent);

            perfMap.put("bytes_received", bytesReceived);
            perfMap.put("video_codec_name", inboundVideoMimeType);
            perfMap.put("audio_packet_lost", audioPacketsLost);
            perfMap.put("audio_packet_received", audioPacketsReceived);
            perfMap.put("audio_packet_sent", audioPacketsSent);

            perfMap.put("audio_codec_name", inboundAudioMimeType);
            perfMap.put("codec_name", codecName);
            perfMap.put("codec_impl", codecImplementationName);
            perfMap.put("interfame_delay_max_ms", interframeDelayMax);
            perfMap.put("delay", currentDelayMs);
            perfMap.put("render_frame_rate", renderFrameRate);
            perfMap.put("receive_frame_rate", receiveFrameRate);

            perfMap.put("decoded_frame_rate", decodedFrameRate);
            perfMap.put("target_delay", targetDelayMs);
            perfMap.put("decode_ms", decodeMs);
            perfMap.put("max_decode_ms", maxDecodeMs);
            perfMap
                    .put("render_delay_ms",
                            renderDelayMs);
            perfMap
                    .put("min_playout_delay_ms",
                            minPlayoutDelayMs);
            perfMap.put("has_video_frame_cb", hasVideoFrameCallback);
        }
        return perfMap;
    }

    /**
     * Dumps nearly every field on one line for logging. fps goes through getFps, so with super
     * resolution on it repeats srFrameRateOutput, which is also printed by itself.
     */
    @Override
    public String toString() {
        //@formatter:off
        return "PerfValue{" +
                ", firstFrameRenderDelay=" + firstFrameRenderDelay +
                ", firstAudioPacketReceived=" + firstAudioPacketReceived +
                ", firstVideoPacketReceived=" + firstVideoPacketReceived +
                ", connectTime=" + connectTime +
                ", cpu='" + cpuUsage + '\'' +
                ", gpu='" + gpuUsage + '\'' +
                ", responseCost=" + responseCost +
                ", srFrameRateOutput=" + srFrameRateOutput +
                ", fps=" + getFps() +
                ", bitrate=" + bitrate +
                ", videoBitrate=" + videoBitrate +
                ", videoPacketsSent=" + videoPacketsSent +
                ", videoBytesSent=" + videoBytesSent +
                ", framesDecoded=" + framesDecoded +
                ", framesDropped=" + framesDropped +
                ", framesReceived=" + framesReceived +
                ", packetsLost=" + packetsLost +
                ", packetsRecved=" + packetsReceived +
                ", frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                "" + probeLatency +
                "" + stunProbeCost +
                ", nackCount=" + nackCount +
                ", inbound_video_mine_type=" + inboundVideoMimeType +
                ", audioPacketsLost=" + audioPacketsLost +
                ", audioPacketsReceived=" + audioPacketsReceived +
                ", audioPacketsSent=" + audioPacketsSent +
                ", audioBytesSent=" + audioBytesSent +
                ", audioBitrate=" + audioBitrate +
                ", inbound_audio_mine_type=" + inboundAudioMimeType +
                ", bytesReceived=" + bytesReceived +
                ", playTime=" + playTime +
                ", freezeCount=" + freezeCount +
                ", totalFreezesDuration=" + freezeDuration +
                "" + freezeDurationLast10s +
                ", timestamp=" + timestamp +
                ", googTargetDelayMs='" + targetDelayMs + '\'' +
                ", googCurrentDelayMs='" + currentDelayMs + '\'' +
                ", googJitterBufferMs='" + jitterBufferMs + '\'' +
                ", codecImplementationName='" + codecImplementationName + '\'' +
                ", googDecodeMs='" + decodeMs + '\'' +
                ", googFirstFrameReceivedToDecodedMs='" + firstFrameToDecodedMs + '\'' +
                ", googMaxDecodeMs='" + maxDecodeMs + '\'' +
                ", googRenderDelayMs='" + renderDelayMs + '\'' +
                ", googMinPlayoutDelayMs='" + minPlayoutDelayMs + '\'' +
                ", googInterframeDelayMax='" + interframeDelayMax + '\'' +
                ", googFrameRateOutput='" + renderFrameRate + '\'' +
                ", googFrameRateReceived='" + receiveFrameRate + '\'' +
                ", googFrameRateDecoded='" + decodedFrameRate + '\'' +
                ", stunPingRequest='" + stunPingRequest + '\'' +
                ", stunPingResponse='" + stunPingResponse + '\'' +
                '}';
        //@formatter:on
    }
}
