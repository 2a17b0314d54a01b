/*
 * Polls a PeerConnectionClient for both legacy StatsReport arrays and standard RTCStatsReport
 * objects, merges them into one PerfValue and publishes it to Observable observers. onComplete
 * fills codec, delay, frame-rate and size fields from the receive ssrc reports. onStatsDelivered
 * fills packet, byte, frame, freeze and round-trip fields, and derives bitrates from the
 * difference with the previous sample. The two callbacks share the reportsReady and statsReady
 * flags, and observers are notified only once both callbacks have run since the last notification.
 * lastStats, baselineStats and delayHistory carry over from sample to sample.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.hide.ThreadPools;
import com.tencent.tcr.sdk.plugin.constant.PerfValue;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.twebrtc.RTCStats;
import org.twebrtc.RTCStatsCollectorCallback;
import org.twebrtc.RTCStatsReport;
import org.twebrtc.StatsObserver;
import org.twebrtc.StatsReport;

public final class PerfValueCollector extends Observable implements RTCStatsCollectorCallback, StatsObserver {
    private static final String TAG = "[PerfValueCollector]";

    public static final int NO_VALUE = 0;

    /**
     * Handle to the polling task; while it is non-null, start only logs a warning and returns.
     */
    public volatile ScheduledFuture statsTask;
    /**
     * Result handed to observers; it is one object that both callbacks mutate in place.
     */
    public PerfValue perfValues = new PerfValue();
    /**
     * Set by onComplete and by onStatsDelivered respectively; when both are true, observers are
     * notified and both flags are reset.
     */
    public boolean reportsReady = false;
    public boolean statsReady = false;
    /**
     * Previous RTC sample, the base for per-interval deltas; it is null until the first sample
     * arrives.
     */
    public StatsRecord lastStats;
    /**
     * First RTC sample seen; playTime counts whole seconds from its timestamp.
     */
    public StatsRecord baselineStats;
    /**
     * Per-interval freeze durations, newest at index 0, whose ten entries are summed into
     * freezeDurationLast10s.
     */
    public final double[] delayHistory = new double[10];

    public final void start(PeerConnectionClient client) {
        if (statsTask != null) {
            LogUtils.w(TAG, "fetching stats is already started!");
            return;
        }

        LogUtils.d(TAG, "start()");
        perfValues = new PerfValue();
        // Fixed delay, so each run starts one second after the previous run ends, after a
        // one-second initial wait. Because of this the sampling gap can exceed a second, and
        // bitrates divide by the measured timestamp interval.
        statsTask = ThreadPools.cpuExecutor.scheduleWithFixedDelay(() -> {
            client.collectStats(
                    PerfValueCollector.this);
            client.collectStatsCallback(PerfValueCollector.this);
        }, 1,
                1, TimeUnit.SECONDS);
    }

    /**
     * Copies the video metrics of legacy per-SSRC receive reports into perfValues, then marks this
     * half of the sample as ready.
     */
    @Override
    public void onComplete(StatsReport[] reports) {
        for (StatsReport report : reports) {
            LogUtils.v(TAG, String.format(Locale.ENGLISH, "StatsReport:%s", report));
            // matches needs the whole id to fit, so ssrc_42_recv passes while ssrc_42_send or any
            // id with a suffix is skipped.
            if (report.type.equals("ssrc") && report.id.matches("ssrc_\\d+_recv")) {
                String mediaType = "";
                String codecName = "";
                String codecImplementationName = "";
                // Locals start at zero or empty, and those values later mean "not reported".
                int minPlayoutDelayMs = 0;
                int maxDecodeMs = 0;
                int renderDelayMs = 0;
                int targetDelayMs = 0;
                int jitterBufferMs = 0;
                int currentDelayMs = 0;
                int decodeMs = 0;
                int frameRateOutput = 0;
                int frameRateReceived = 0;
                int frameRateDecoded = 0;
                int frameWidthReceived = 0;
                int frameHeightReceived = 0;
                int interframeDelayMax = 0;
                int firstFrameReceivedToDecodedMs = 0;

                // Each name is tested on its own, so a repeated name keeps its last value.
                // Integer.parseInt throws NumberFormatException on text that is not an integer,
                // which ends the callback before reportsReady is set.
                for (StatsReport.Value value : report.values) {

                    if (value.name.equals("mediaType")) {
                        mediaType = value.value;
                    }

                    if (value.name.equals("googCodecName")) {
                        codecName = value.value;
                    }

                    if (value.name.equals("googTargetDelayMs")) {
                        targetDelayMs = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googJitterBufferMs")) {
                        jitterBufferMs = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("codecImplementationName")) {
                        codecImplementationName = value.value;
                    }

                    if (value.name.equals("googCurrentDelayMs")) {
                        currentDelayMs = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googDecodeMs")) {
                        decodeMs = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googFirstFrameReceivedToDecodedMs")) {
                        firstFrameReceivedToDecodedMs = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googMaxDecodeMs")) {
                        maxDecodeMs = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googRenderDelayMs")) {
                        renderDelayMs = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googMinPlayoutDelayMs")) {
                        minPlayoutDelayMs = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googInterfameDelayMax")) {
                        interframeDelayMax = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googFrameRateOutput")) {
                        frameRateOutput = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googFrameRateReceived")) {
                        frameRateReceived = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googFrameRateDecoded")) {
                        frameRateDecoded = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googFrameWidthReceived")) {
                        frameWidthReceived = Integer.parseInt(value.value);
                    }

                    if (value.name.equals("googFrameHeightReceived")) {
                        frameHeightReceived = Integer.parseInt(value.value);
                    }
                }

                // Only video entries update perfValues, and only with non-zero or non-empty
                // values. Audio ssrc reports are parsed but ignored, and a metric that is absent
                // or zero keeps its earlier value.
                if ("video".equals(mediaType)) {
                    if (!TextUtils.isEmpty(codecName)) {
                        perfValues.codecName = codecName;
                    }

                    if (targetDelayMs != 0) {
                        perfValues.targetDelayMs = targetDelayMs;
                    }

                    if (jitterBufferMs != 0) {
                        perfValues.jitterBufferMs = jitterBufferMs;
                    }

                    if (!TextUtils.isEmpty(codecImplementationName)) {
                        perfValues.codecImplementationName = codecImplementationName;
                    }

                    if (currentDelayMs != 0) {
                        perfValues.currentDelayMs = currentDelayMs;
                    }

                    if (decodeMs != 0) {
                        perfValues.decodeMs = decodeMs;
                    }

                    if (firstFrameReceivedToDecodedMs != 0) {
                        perfValues.firstFrameToDecodedMs = firstFrameReceivedToDecodedMs;
                    }

                    if (maxDecodeMs != 0) {
                        perfValues.maxDecodeMs = maxDecodeMs;
                    }

                    if (renderDelayMs != 0) {
                        perfValues.renderDelayMs = renderDelayMs;
                    }

                    if (minPlayoutDelayMs != 0) {
                        perfValues.minPlayoutDelayMs = minPlayoutDelayMs;
                    }

                    if (interframeDelayMax != 0) {
                        perfValues.interframeDelayMax = interframeDelayMax;
                    }

                    if (frameRateOutput != 0) {
                        perfValues.renderFrameRate = frameRateOutput;
                    }

                    if (frameRateReceived != 0) {
                        perfValues.receiveFrameRate = frameRateReceived;
                    }

                    if (frameRateDecoded != 0) {
                        perfValues.decodedFrameRate = frameRateDecoded;
                    }

                    if (frameWidthReceived != 0) {
                        perfValues.videoWidth = frameWidthReceived;
                    }

                    if (frameHeightReceived != 0) {
                        perfValues.videoHeight = frameHeightReceived;
                    }
                }
            }
        }

        // If the RTC half has already arrived, publish now and reset both flags for the next pair.
        reportsReady = true;
        if (statsReady) {
            // Observable.notifyObservers calls observers only after setChanged.
            setChanged();
            notifyObservers(perfValues);
            clearChanged();
            LogUtils.v(TAG, "update perf:" + perfValues);

            reportsReady = false;
            statsReady = false;
        }
    }

    /**
     * Builds a StatsRecord from the standard report and resolves the inbound codec mime types. It
     * then updates perfValues from this record and the previous one, and marks this half of the
     * sample as ready.
     */
    @Override
    public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
        LogUtils.v(TAG, "onStatsDelivered.timestampUs:" + rtcStatsReport.getTimestampUs());

        for (RTCStats stat : rtcStatsReport.getStatsMap().values()) {
            LogUtils.v(TAG, String.format(Locale.ENGLISH, "onStatsDelivered.stat:%s", stat));
        }

        final StatsRecord record = new StatsRecord();
        Map<String, RTCStats> reportStats = rtcStatsReport.getStatsMap();
        // The timestamp is in microseconds as a double and is truncated to long.
        record.timestamp = (long) rtcStatsReport.getTimestampUs();

        // Entries are matched by type and kind. A record field keeps its initial value when its
        // stat or member is absent, and a later entry of the same type and kind overwrites an
        // earlier one.
        for (Map.Entry<String, RTCStats> entry : reportStats.entrySet()) {
            Map<String, Object> map = entry.getValue().getMembers();
            String type = entry.getValue().getType();
            // kind is null when the stat has no kind member, and the equalsIgnoreCase checks then
            // fail.
            String kind = (String) map.get("kind");
            if ("inbound-rtp".equalsIgnoreCase(type) && "video".equalsIgnoreCase(kind)) {
                if (map.get("packetsReceived") != null) {
                    // getTypedValue throws RuntimeException when the member exists but has another
                    // type, which aborts the rest of the callback.
                    record.videoPacketsReceived = Long.class.cast(getTypedValue(Long.class, map, "packetsReceived"));
                }

                if (map.get("packetsLost") != null) {
                    record.videoPacketsLost = Integer.class.cast(getTypedValue(Integer.class, map, "packetsLost"));
                }

                if (map.get("nackCount") != null) {
                    record.nackCount = Long.class.cast(getTypedValue(Long.class, map, "nackCount"));
                }

                if (map.get("bytesReceived") != null) {
                    // bytesReceived arrives as a BigInteger, and longValue keeps its low 64 bits.
                    record.videoBytesReceived = BigInteger.class.cast(getTypedValue(BigInteger.class, map, "bytesReceived")).longValue();
                }
            }

            if ("inbound-rtp".equalsIgnoreCase(type) && "audio".equalsIgnoreCase(kind)) {
                if (map.get("packetsReceived") != null) {
                    // Audio members are cast directly rather than through getTypedValue, so a
                    // wrong type surfaces as ClassCastException.
                    record.audioPacketsReceived = Long.class.cast(map.get("packetsReceived"));
                }

                if (map.get("packetsLost") != null) {
                    record.audioPacketsLost = Integer.class.cast(map.get("packetsLost"));
                }

                if (map.get("bytesReceived") != null) {
                    record.audioBytesReceived = BigInteger.class.cast(map.get("bytesReceived")).longValue();
                }
            }

            // This transport-level byte count is the source of the overall bitrate below.
            if ("transport".equalsIgnoreCase(type) && map.get("bytesReceived") != null) {
                record.bytesReceived = BigInteger.class.cast(getTypedValue(BigInteger.class, map, "bytesReceived")).longValue();
            }

            if ("outbound-rtp".equalsIgnoreCase(type) && "audio".equalsIgnoreCase(kind)) {
                if (map.get("packetsSent") != null) {
                    record.audioPacketsSent = Long.class.cast(getTypedValue(Long.class, map, "packetsSent"));
                }

                if (map.get("bytesSent") != null) {
                    record.audioBytesSent = BigInteger.class.cast(getTypedValue(BigInteger.class, map, "bytesSent")).longValue();
                }
            }

            if ("outbound-rtp".equalsIgnoreCase(type) && "video".equalsIgnoreCase(kind)) {
                if (map.get("packetsSent") != null) {
                    record.videoPacketsSent = Long.class.cast(getTypedValue(Long.class, map, "packetsSent"));
                }

                if (map.get("bytesSent") != null) {
                    record.videoBytesSent = BigInteger.class.cast(getTypedValue(BigInteger.class, map, "bytesSent")).longValue();
                }
            }

            if ("track".equalsIgnoreCase(type) && "video".equalsIgnoreCase(kind)) {
                if (map.get("frameWidth") != null) {
                    record.frameWidth = Long.class.cast(getTypedValue(Long.class, map, "frameWidth"));
                }

                if (map.get("frameHeight") != null) {
                    record.frameHeight = Long.class.cast(getTypedValue(Long.class, map, "frameHeight"));
                }

                if (map.get("framesReceived") != null) {
                    record.framesReceived = Long.class.cast(getTypedValue(Long.class, map, "framesReceived"));
                }

                if (map.get("framesDecoded") != null) {
                    record.framesDecoded = Long.class.cast(getTypedValue(Long.class, map, "framesDecoded"));
                }

                if (map.get("framesDropped") != null) {
                    record.framesDropped = Long.class.cast(getTypedValue(Long.class, map, "framesDropped"));
                }

                if (map.get("freezeCount") != null) {
                    record.freezeCount = Long.class.cast(getTypedValue(Long.class, map, "freezeCount"));
                }

                if (map.get("totalFreezesDuration") != null) {
                    record.totalFreezesDuration = Double.class.cast(getTypedValue(Double.class, map, "totalFreezesDuration"));
                }
            }

            if ("candidate-pair".equalsIgnoreCase(type)) {
                if (map.get("currentRoundTripTime") != null) {
                    // The value is converted from seconds to milliseconds, so 0.25 s becomes 250;
                    // the cast truncates any fraction.
                    record.roundTripTime = (long) (Double.class.cast(getTypedValue(Double.class, map, "currentRoundTripTime")) * 1000);
                }

                if (map.get("totalRoundTripTime") != null) {
                    record.totalRoundTripTime = Double.class.cast(getTypedValue(Double.class, map, "totalRoundTripTime"));
                }

                if (map.get("responsesReceived") != null) {
                    record.responsesReceived = BigInteger.class.cast(getTypedValue(BigInteger.class, map, "responsesReceived")).longValue();
                }

                if (map.get("requestsSent") != null) {
                    record.requestsSent = BigInteger.class.cast(getTypedValue(BigInteger.class, map, "requestsSent")).longValue();
                }
            }
        }

        // Second pass: maps each codec stat id to its mimeType, then looks up each inbound-rtp
        // stat's codecId to get one mime type per kind. If several inbound streams share a kind,
        // the last one visited wins.
        Map<String, String> res = new HashMap<>();
        Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();
        Map<String, String> codecMap = new HashMap<>();

        for (RTCStats rtcStats : statsMap.values()) {
            if ("codec".equals(rtcStats.getType())) {
                String id = rtcStats.getId();
                String codecValue = (String) rtcStats.getMembers().get("mimeType");
                if (codecValue != null) {
                    codecMap.put(id, codecValue);
                }
            }
        }

        for (RTCStats rtcStats : statsMap.values()) {
            if ("inbound-rtp".equals(rtcStats.getType())) {
                Map<String, Object> members = rtcStats.getMembers();
                String kind = (String) members.get("kind");
                String codecId = (String) members.get("codecId");
                if (kind != null && codecId != null) {
                    String codecValue = codecMap.get(codecId);
                    if (codecValue != null) {
                        res.put(kind, codecValue);
                    }
                }
            }
        }

        record.inboundAudioMimeType = res.get("audio");
        record.inboundVideoMimeType = res.get("video");

        // The first record becomes the fixed baseline for playTime.
        if (baselineStats == null) {
            baselineStats = record;
        }

        // Skipped on the first sample because deltas need a previous record; on that sample only
        // lastStats and the flags change here.
        if (lastStats != null) {
            perfValues.stunPingRequest = record.requestsSent;
            perfValues.stunPingResponse = record.responsesReceived;
            perfValues.framesReceived = record.framesReceived;
            perfValues.framesDecoded = record.framesDecoded;
            perfValues.framesDropped = record.framesDropped;
            perfValues.packetsLost = record.videoPacketsLost;
            perfValues.nackCount = record.nackCount;
            perfValues.packetsReceived = record.videoPacketsReceived;
            perfValues.inboundVideoMimeType = record.inboundVideoMimeType;
            perfValues.audioPacketsLost = record.audioPacketsLost;
            perfValues.audioPacketsReceived = record.audioPacketsReceived;
            perfValues.audioPacketsSent = record.audioPacketsSent;
            perfValues.audioBytesSent = record.audioBytesSent;
            perfValues.inboundAudioMimeType = record.inboundAudioMimeType;
            perfValues.videoPacketsSent = record.videoPacketsSent;
            perfValues.videoBytesSent = record.videoBytesSent;
            perfValues.frameWidth = record.frameWidth;
            perfValues.frameHeight = record.frameHeight;
            perfValues.rtt = record.roundTripTime;
            perfValues.bytesReceived = record.bytesReceived;
            perfValues.timestamp = record.timestamp;
            // Whole seconds since the baseline, plus one. For example, 2,500,000 us after the
            // baseline gives 2 + 1 = 3.
            perfValues.playTime = (record.timestamp - baselineStats.timestamp) / 1000000L + 1L;
            // Equal timestamps would give a zero interval, so in that case bitrates and freeze
            // figures keep their previous values.
            if (record.timestamp != lastStats.timestamp) {
                long intervalUs = record.timestamp - lastStats.timestamp;
                // bitrates in bits per second over the last interval
                if (record.bytesReceived != 0L) {
                    // For example, 250,000 new bytes over an interval of 1,000,000 us gives 8 ×
                    // 250000 × 1e6 / 1e6 = 2,000,000 bps. A total of zero counts as not reported
                    // and leaves the old bitrate.
                    perfValues.bitrate = (long) (8L * (record.bytesReceived - lastStats.bytesReceived) * 1000000.0D / (double) intervalUs);
                }

                if (record.videoBytesReceived != 0L) {
                    perfValues.videoBitrate = (long) (8L * (record.videoBytesReceived - lastStats.videoBytesReceived) * 1000000.0D / (double) intervalUs);
                }

                if (record.audioBytesReceived != 0L) {
                    perfValues.audioBitrate = (long) (8L * (record.audioBytesReceived - lastStats.audioBytesReceived) * 1000000.0D / (double) intervalUs);
                }

                if (record.videoBytesSent != 0L) {
                    perfValues.videoSendBitrate = (long) (8L * (record.videoBytesSent - lastStats.videoBytesSent) * 1000000.0D / (double) intervalUs);
                }

                if (record.audioBytesSent != 0L) {
                    perfValues.audioSendBitrate = (long) (8L * (record.audioBytesSent - lastStats.audioBytesSent) * 1000000.0D / (double) intervalUs);
                }

                // freezeCount and freezeDuration become per-interval deltas. The history advances
                // only while the cumulative freezeCount is non-zero, so intervals before the first
                // freeze are not recorded.
                if (record.freezeCount != 0L) {
                    perfValues.freezeCount = record.freezeCount - lastStats.freezeCount;
                    perfValues.freezeDuration = record.totalFreezesDuration - lastStats.totalFreezesDuration;
                    // sum of the previous ten freeze-duration deltas, then shift the new one in
                    perfValues.freezeDurationLast10s = 0.0D;
                    perfValues.freezeDurationLast10s += this.delayHistory[0];

                    // Walking down from index 9 lets each slot copy its neighbour before that
                    // neighbour is overwritten. History [a,b,…,j] sums to a+…+j and then becomes
                    // [new,a,…,i].
                    for (int i = 9; i > 0; --i) {
                        perfValues.freezeDurationLast10s += this.delayHistory[i];
                        this.delayHistory[i] = this.delayHistory[i - 1];
                    }

                    this.delayHistory[0] = perfValues.freezeDuration;
                }
            }
        }

        // The current record becomes the base for the next interval, and this includes the first
        // sample.
        lastStats = record;
        statsReady = true;
        if (reportsReady) {
            setChanged();
            notifyObservers(perfValues);
            clearChanged();
            LogUtils.v(TAG, "update perf:" + perfValues);

            reportsReady = false;
            statsReady = false;
        }
    }

    /**
     * Returns the value under key when it is an instance of clazz. A missing key yields null,
     * which isInstance rejects, so absence throws too; callers check for null first, so only type
     * mismatches reach the throw.
     */
    public static Object getTypedValue(Class clazz, Map map, String key) {
        Object value = map.get(key);
        if (!clazz.isInstance(value)) {
            throw new RuntimeException("The value of key:" + key + " is not type:" + clazz.getName());
        } else {
            return clazz.cast(value);
        }
    }
}
