/*
 * Samples playback statistics from a StatsSource and uploads them as JSON to a metrics service.
 * startReporting creates a single-thread scheduler. On it, collectStats appends a sample to
 * pendingStats every 2 seconds, and reportStats sends and clears that batch every 10 seconds. The
 * first successful sample also triggers a one-off boot record with first-frame delays and device
 * info. reportEnd sends a final record through the same executor. A UUID persisted in default
 * shared preferences tags each record, and stopReporting shuts the executor down.
 */
package com.tencent.xbright.lebwebrtcsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.twebrtc.Logging;

public class MetricsReporter {

    /**
     * Its code is sent as end_state by reportEnd. END_BY_START_FAILED also makes reportEnd leave
     * out all playback stats.
     */
    public enum EndState {
        END_BY_NORMAL_EXIT(0),
        END_BY_START_FAILED(1),
        END_BY_PLAYBACK_FAILED(2);

        public final int code;
        EndState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static final String TAG = "LEBWebRTCReporter";
    public static final boolean DEBUG = false;
    /**
     * Initial delay and period of collectStats; against the 10 second report period, each bulk
     * upload carries about five samples.
     */
    public static final long COLLECT_INTERVAL_SECONDS = 2L;
    public static final long REPORT_INTERVAL_SECONDS = 10L;

    /**
     * Preference key under which the generated device id is stored, so later instances and app
     * launches reuse the same value.
     */
    public static final String UUID_KEY = "lebwebrtc_uuid";
    public static final String BULK_PATH = "/report_metric_bulk";
    public static final String SINGLE_PATH = "/report_metric";

    public static final String BOOT_METRIC = "lebwebrtc_client_boot";
    public static final String STATS_METRIC = "lebwebrtc_client_stats";
    public static final String END_METRIC = "lebwebrtc_client_end";

    /**
     * Created by startReporting; reportEnd also posts its upload here, so it must exist before
     * reportEnd is called.
     */
    public ScheduledExecutorService executor;

    public String uuid;
    public String baseUrl = "https://metrics.example";
    /**
     * Both URLs are derived from baseUrl when the object is built; setBaseUrl recomputes all three
     * together, so change the base only through it.
     */
    public String bulkUrl = baseUrl + BULK_PATH;
    public String singleUrl = baseUrl + SINGLE_PATH;
    /**
     * Cleared by the first successful collectStats, so the boot record goes out at most once per
     * instance.
     */
    public boolean firstReport = true;
    /**
     * Samples waiting for the next bulk upload, null when there are none; only collectStats and
     * reportStats touch it, and both run on the executor's single thread, so they never overlap.
     */
    public org.json.JSONArray pendingStats;
    public final StatsSource mStats;

    public interface StatsSource {
        /**
         * Check if stats report data is available.
         * When it returns false, the reporter will skip data collection.
         *
         * @return true if stats report is available, false otherwise
         */
        boolean isStatsAvailable();

        /**
         * Get stats report data.
         * The reporter calls this only after {@link #isStatsAvailable()} returned true.
         *
         * @return the stats report, or null if not available
         */
        LEBWebRTCStatsReport getStatsReport();
    }

    /**
     * loadOrCreateUuid only needs the context, so it can run before mStats is assigned.
     */
    public MetricsReporter(Context context, @NonNull StatsSource statsSrc) {
        loadOrCreateUuid(context);
        mStats = statsSrc;
    }

    private void loadOrCreateUuid(Context context) {
        // On a new instance uuid is still null, so this guard passes and the id is read from
        // preferences.
        if (uuid != null && !uuid.isEmpty()) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String savedUuid = prefs.getString(UUID_KEY, null);

        // No stored id yet: a random one is generated and written with apply, which saves in the
        // background, so the next launch reads the same value.
        if (savedUuid == null || savedUuid.isEmpty()) {
            savedUuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(UUID_KEY, savedUuid);
            editor.apply();
        }
        uuid = savedUuid;
        Logging.w(TAG, "uuid: " + uuid);
    }

    /**
     * Sends the boot record to the single-record endpoint with the time, the uuid, the first-frame
     * delays of the first available report and the device info; the response body is ignored, and
     * any failure is only logged, so collectStats goes on sampling.
     */
    private void reportStart(@NonNull LEBWebRTCStatsReport stats) {
        try {
            JSONObject data = new JSONObject();
            data.put("metric", BOOT_METRIC);
            data.put("timestamp", System.currentTimeMillis());
            data.put("uuid", uuid);
            addFirstFrameDelays(data, stats);
            addDeviceInfo(data);

            String payload = data.toString();
            HttpUploader.upload(singleUrl, payload.getBytes(), new HttpUploader.UploadCallback() {
                @Override
                public void onResponse(InputStream responseStream) {
                }
            });
        } catch (Exception ex) {
            Logging.e(TAG, "reportStartPlayback, " + ex.toString());
        }
    }

    /**
     * Device fields read from android.os.Build, shared by the boot and end records.
     */
    private void addDeviceInfo(JSONObject data) throws JSONException {
        data.put("platform", "Android");
        data.put("android_sdk", android.os.Build.VERSION.SDK_INT);
        data.put("release", android.os.Build.VERSION.RELEASE);
        data.put("brand", android.os.Build.BRAND);
        data.put("device", android.os.Build.DEVICE);
        data.put("id", android.os.Build.ID);
        data.put("hardware", android.os.Build.HARDWARE);
        data.put("manufacture", android.os.Build.MANUFACTURER);
        data.put("model", android.os.Build.MODEL);
        data.put("product", android.os.Build.PRODUCT);
    }

    /**
     * A tick where the source is not ready or returns null is skipped without a sample, and the
     * boot record waits too.
     */
    private void collectStats() {
        if (!mStats.isStatsAvailable())
            return;

        LEBWebRTCStatsReport stats = mStats.getStatsReport();
        if (stats == null)
            return;

        // reportStart catches its own exceptions, so the flag is cleared even when the boot upload
        // fails, and the boot record is not retried.
        if (firstReport) {
            reportStart(stats);
            firstReport = false;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("timestamp", System.currentTimeMillis());
            data.put("uuid", uuid);

            // Frame rates are rounded to whole numbers, e.g. 24.6 fps is sent as 25.
            data.put("video_dec_fps", Math.round(stats.mVideoDecodeFps));
            data.put("video_dec_avg_fps", Math.round(stats.mVideoDecoderAvgFps));
            data.put("video_render_fps", Math.round(stats.mVideoRenderFps));

            data.put("video_render_received", stats.mVideoRenderReceived);
            data.put("video_render_dropped", stats.mVideoRenderDropped);

            data.put("totalFrozenTime", stats.mTotalFrozenTimeMs);
            // The rate is sent in thousandths: 0.0347 times 1000 is 34.7, rounded to 35.
            data.put("frozenRate_1e3", Math.round(stats.mFrozenRate * 1000.0));

            data.put("video_bitrate", stats.mVideoBitrate);
            data.put("video_frame_decoded", stats.mFramesDecoded);
            data.put("video_frame_dropped", stats.mFramesDropped);
            data.put("video_frame_received", stats.mFramesReceived);
            data.put("video_pkt_lost", stats.mVideoPacketsLost);
            data.put("video_pkt_received", stats.mVideoPacketsReceived);
            data.put("video_delay", stats.mVideoDelayMs);
            data.put("video_jitter_delay", stats.mVideoJitterBufferDelayMs);
            data.put("video_nack", stats.mVideoNacksSent);
            data.put("audio_pkt_lost", stats.mAudioPacketsLost);
            data.put("audio_pkt_received", stats.mAudioPacketsReceived);
            data.put("audio_bitrate", stats.mAudioBitrate);
            data.put("audio_delay", stats.mAudioDelayMs);
            data.put("audio_jitter_delay", stats.mAudioJitterBufferDelayMs);
            data.put("audio_nack", stats.mAudioNacksSent);
            data.put("rtt", stats.mRTT);
            data.put("avg_bitrate", stats.mAverageBitRate);
            data.put("playback_time", stats.mPlayTimeMs);

            // Starts a new batch after reportStats has handed the previous one off.
            if (pendingStats == null)
                pendingStats = new JSONArray();

            pendingStats.put(data);
        } catch (Exception ex) {
            Logging.e(TAG, "collect stats failed" + ex.toString());
        }
    }

    /**
     * Nothing is sent when no sample was collected since the last run.
     */
    private void reportStats() {
        try {
            if (pendingStats == null)
                return;

            JSONObject report = new JSONObject();
            report.put("metric", STATS_METRIC);
            report.put("bulk", pendingStats);
            // The batch is detached before the upload, so new samples go into a fresh array, and
            // samples from an upload that fails are not resent.
            pendingStats = null;
            String payload = report.toString();
            HttpUploader.upload(bulkUrl, payload.getBytes(), new HttpUploader.UploadCallback() {
                @Override
                public void onResponse(InputStream responseStream) {
                }
            });
        } catch (Exception ex) {
            Logging.e(TAG, "reportStats, " + ex.toString());
        }
    }

    /**
     * The report task starts after 10 seconds and the collect task after 2 seconds; both share the
     * one executor thread.
     */
    public void startReporting() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }

        executor.scheduleAtFixedRate(this::reportStats,
                REPORT_INTERVAL_SECONDS,
                REPORT_INTERVAL_SECONDS,
                TimeUnit.SECONDS);

        executor.scheduleAtFixedRate(this::collectStats,
                COLLECT_INTERVAL_SECONDS,
                COLLECT_INTERVAL_SECONDS,
                TimeUnit.SECONDS);
    }

    /**
     * 上报结束事件
     * 需要在调用 {@link #startReporting()} 之后调用
     * */
    public void reportEnd(EndState state) {
        Logging.d(TAG, "reportEnd, " + state.name());
        try {
            JSONObject data = new JSONObject();
            data.put("metric", END_METRIC);
            data.put("timestamp", System.currentTimeMillis());
            data.put("uuid", uuid);
            data.put("end_state", state.getCode());
            addDeviceInfo(data);
            // When start failed, or when the source has no data, stats are left out; otherwise the
            // same fields as a periodic sample are taken at the moment of the call.
            if (state != EndState.END_BY_START_FAILED && mStats.isStatsAvailable()) {
                LEBWebRTCStatsReport stats = mStats.getStatsReport();
                if (stats != null) {
                    data.put("video_dec_fps", Math.round(stats.mVideoDecodeFps));
                    data.put("video_dec_avg_fps", Math.round(stats.mVideoDecoderAvgFps));
                    data.put("video_render_fps", Math.round(stats.mVideoRenderFps));
                    data.put("video_render_received", stats.mVideoRenderReceived);
                    data.put("video_render_dropped", stats.mVideoRenderDropped);
                    data.put("totalFrozenTime", stats.mTotalFrozenTimeMs);
                    data.put("frozenRate_1e3", Math.round(stats.mFrozenRate * 1000.0));
                    data.put("video_bitrate", stats.mVideoBitrate);
                    data.put("video_frame_decoded", stats.mFramesDecoded);
                    data.put("video_frame_dropped", stats.mFramesDropped);
                    data.put("video_frame_received", stats.mFramesReceived);
                    data.put("video_pkt_lost", stats.mVideoPacketsLost);
                    data.put("video_pkt_received", stats.mVideoPacketsReceived);
                    data.put("video_delay", stats.mVideoDelayMs);
                    data.put("video_jitter_delay", stats.mVideoJitterBufferDelayMs);
                    data.put("video_nack", stats.mVideoNacksSent);
                    data.put("audio_pkt_lost", stats.mAudioPacketsLost);
                    data.put("audio_pkt_received", stats.mAudioPacketsReceived);
                    data.put("audio_bitrate", stats.mAudioBitrate);
                    data.put("audio_delay", stats.mAudioDelayMs);
                    data.put("audio_jitter_delay", stats.mAudioJitterBufferDelayMs);
                    data.put("audio_nack", stats.mAudioNacksSent);
                    data.put("rtt", stats.mRTT);
                    data.put("avg_bitrate", stats.mAverageBitRate);
                    data.put("playback_time", stats.mPlayTimeMs);
                }
            }
            // The upload runs on the executor instead of the caller's thread. If the executor is
            // null or already shut down, this call throws, the catch below logs it and no end
            // record is sent, so call reportEnd before stopReporting.
            executor.execute(() -> {
                HttpUploader.upload(singleUrl, data.toString().getBytes(), new HttpUploader.UploadCallback() {
                    @Override
                    public void onResponse(InputStream responseStream) {
                    }
                });
            });
        } catch (Exception ex) {
            Logging.e(TAG, "reportEnd, " + ex.toString());
        }
    }

    /**
     * Rebuilds both endpoint URLs by appending the fixed paths; uploads made after this call use
     * them.
     */
    public void setBaseUrl(@NonNull String url) {
        baseUrl = url;
        bulkUrl = url + BULK_PATH;
        singleUrl = url + SINGLE_PATH;
    }

    /**
     * Startup fields used only by the boot record: frame size and the delays to the first video
     * packet, first rendered frame and first audio packet.
     */
    public void addFirstFrameDelays(JSONObject data, LEBWebRTCStatsReport s) throws JSONException {
        data.put("video_width", s.mFrameWidth);
        data.put("video_height", s.mFrameHeight);
        data.put("video_first_pkt_delay", s.mFirstVideoPacketDelayMs);
        data.put("video_first_frame_delay", s.mFirstFrameRenderDelayMs);
        data.put("audio_first_pkt_delay", s.mFirstAudioPacketDelayMs);
    }

    /**
     * 可以在合适的地方调用此函数释放资源。
     */
    public void stopReporting() {
        // shutdown lets an already queued end-record upload run. With the scheduler's default
        // policy it stops the periodic collect and report tasks, so samples still in pendingStats
        // are never sent.
        try {
            if (executor != null)
                executor.shutdown();
        } catch (Exception ex) {
            Logging.e(TAG, "stop got an exception" + ex.toString());
        }
    }
}
