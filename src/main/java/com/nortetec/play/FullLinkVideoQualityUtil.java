/*
 * Collects video-quality JSON strings from the WebRTC core callback in one of two modes. In file
 * mode each string is written as a timestamped line to `evaData.log`. In instant mode each string
 * is parsed, given a timestamp, buffered, and posted in batches to an HTTP endpoint on a dedicated
 * handler thread. All state is static and shared between the callback thread and the handler
 * thread; the buffer is guarded by `DATA_LOCK`. For instant mode, `setReportInfo` must run before
 * `start`, because `start` checks the token, filename and gap; `destroy` stops collection and
 * tears down the thread and file.
 */
package com.nortetec.play;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.mciwebrtc.WebrtcCoreCallback;
import com.nortetec.base.http.HttpUtils;
import com.nortetec.base.uplog.StatisticsHelper;

import handler.HandlerUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时请求视频分析数据工具类
 */
public class FullLinkVideoQualityUtil {
    private static final String TAG = "FullLinkVideoQuality";
    /**
     * Guards creation of the buffer, appends to it and the swap in `reportEvaData`, so an append
     * never lands in a list that is being taken for a report.
     */
    private static final Object DATA_LOCK = new Object();
    private static final int HANDLER_REPORT_VIDEO_QUALITY = 10;

    /**
     * Null means nothing is buffered. The list is created on the first append and set back to null
     * by each report, by `start` and by `destroy`.
     */
    private static List<JSONObject> evaData;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM dd HH:mm:ss.SSS", Locale.getDefault());
    public static boolean sAllowCollectEvaData = false;
    /**
     * Seconds between instant reports; a gap of 2 schedules each report 2000 ms later.
     */
    public static int reportGap = 1;

    private static boolean instantReport;
    private static String reportUrl;
    private static String reportToken;
    private static String reportFilename;
    private static String reportPadCode;

    private static FileWriter writer;
    public static String evaDataLogFile;

    private static ManagerHandler mManagerHandler;
    private static HandlerThread mHandlerThread;

    /**
     * Drops input while collection is disabled or `s` is empty. In file mode it writes "<time>
     * <s>" and returns. In instant mode it converts `downRate` to a string in units of 1024 with
     * at most three decimals (1500 gives "1.465", 2048 gives "2") and adds a millisecond
     * timestamp.
     */
    public static void appendData(String s) {
        if (sAllowCollectEvaData) {
            if (!TextUtils.isEmpty(s)) {
                if (!instantReport) {
                    try {
                        // If the file could not be created, the writer is null and the line is
                        // silently dropped.
                        if (writer != null) {
                            writer.append(dateFormat.format(new Date())).append(" ").append(s).append("\n");
                        }
                    } catch (IOException e) {
                        SWLog.logException("evaData appendData", e);
                    }
                    return;
                }
                // If parsing fails, `jsonObject` stays null and the entry is dropped. If parsing
                // succeeds but `downRate` cannot be read as an int, the object is still buffered,
                // without the conversion and without a timestamp.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    if (jsonObject.has("downRate")) {
                        int downRate = jsonObject.getInt("downRate");
                        DecimalFormat decimalFormat = new DecimalFormat("#.###");
                        String kbps = decimalFormat.format(downRate / 1024.0);
                        jsonObject.put("downRate", kbps);
                    }
                    jsonObject.put("timestamp", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    return;
                }
                synchronized (DATA_LOCK) {
                    if (evaData == null) {
                        evaData = new ArrayList<>();
                    }
                    evaData.add(jsonObject);
                }
            }
        }
    }

    /**
     * Strips a trailing slash from the statistics path and creates the directory if needed;
     * `noDir` ends up true when the directory already existed or `mkdirs` succeeded. The log path
     * is published before the writer is opened. Append mode is false, so any earlier log content
     * is truncated.
     */
    private static void createEvaDataFile() {
        String filePath = StatisticsHelper.getFilePath();
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }
        File filePathDir = new File(filePath);
        boolean noDir = true;
        if (!filePathDir.exists()) {
            noDir = filePathDir.mkdirs();
        }
        if (noDir) {
            File evaDataFile = new File(filePathDir, "/evaData.log");
            StatisticsHelper.setEvaDataLogPath(evaDataLogFile = evaDataFile.getAbsolutePath());
            try {
                writer = new FileWriter(evaDataFile, false);
            } catch (Exception e) {
                SWLog.writeError(TAG, "create evaData log file failed");
            }
        }
    }

    /**
     * Collection is disabled and the callback detached first, so no new appends arrive while the
     * buffer, writer, pending messages and thread are torn down. On API 18 and later, `quitSafely`
     * lets messages that are already due finish; older versions use `quit`.
     */
    public static void destroy() {
        sAllowCollectEvaData = false;
        WebrtcCoreCallback.onVideoEvaDataCallback = null;
        evaData = null;
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                SWLog.logException("evaData destroy", e);
            }
            writer = null;
        }
        if (mManagerHandler != null) {
            mManagerHandler.removeCallbacksAndMessages(null);
            mManagerHandler = null;
        }

        if (mHandlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }
    }

    /**
     * With no buffer or no URL it only logs; in the no-URL case the buffer is kept and keeps
     * growing.
     */
    public static void reportEvaData() {
        if (evaData == null || TextUtils.isEmpty(reportUrl)) {
            SWLog.writeInfo(TAG, "start evaData:" + evaData + " reportUrl:" + reportUrl);
            return;
        }
        List<JSONObject> reportList;
        // The buffer is copied and nulled under the lock, so appends made during the HTTP request
        // go into a fresh list for the next report.
        synchronized (DATA_LOCK) {
            reportList = new ArrayList<>(evaData);
            evaData = null;
        }
        if (reportList.isEmpty()) {
            return;
        }
        // The batch is sent with the pad code, the file name and the send time as a string of
        // milliseconds. The token goes in the Authorization header. The response is only logged,
        // and a failed batch is not resent because the buffer was already cleared.
        HashMap<String, Object> body = new HashMap<>();
        body.put("padCode", reportPadCode);
        body.put("evaData", reportList);
        body.put("fileName", reportFilename);
        body.put("dataTime", String.valueOf(System.currentTimeMillis()));
        JSONObject params = new JSONObject(body);
        HashMap<String, Object> head = new HashMap<>();
        head.put("Authorization", reportToken);
        SWLog.writeInfo(TAG, "reportEvaData: " + params);
        HttpUtils.request(head, reportUrl, params.toString(), 3000, (responseCode, contents) -> {
            SWLog.writeDebug(TAG, "onResponseCallback responseCode: " + responseCode + ", contents: " + contents);
        });
    }

    /**
     * Stores the values without validating them; in instant mode `start` later rejects an empty
     * token, an empty filename or a gap of 0 or less.
     */
    public static void setReportInfo(String reportUrl, String token, int gap, String filename) {
        FullLinkVideoQualityUtil.reportUrl = reportUrl;
        FullLinkVideoQualityUtil.reportToken = token;
        FullLinkVideoQualityUtil.reportGap = gap;
        FullLinkVideoQualityUtil.reportFilename = filename;
    }

    /**
     * Does nothing unless `evaluate` is true and `padCode` is non-empty. `reportUrl` is not
     * checked here; `reportEvaData` skips sending while it is empty.
     */
    public static void start(String padCode, boolean evaluate, boolean instant) {
        // the token is an authorization secret, so only its presence is logged
        SWLog.writeInfo(TAG, "start report:" + evaluate + " padCode:" + padCode + " reportToken:" + (TextUtils.isEmpty(reportToken) ? "" : "***") + " reportFilename:" + reportFilename + " reportGap:" + reportGap);
        if (!evaluate || TextUtils.isEmpty(padCode)) {
            return;
        }
        if (instant) {
            if (TextUtils.isEmpty(reportToken) || TextUtils.isEmpty(reportFilename) || reportGap <= 0) {
                return;
            }
        }
        instantReport = instant;
        reportPadCode = padCode;
        evaData = null;
        sAllowCollectEvaData = true;
        // All four kinds of quality info take the same path into `appendData`.
        WebrtcCoreCallback.onVideoEvaDataCallback = new WebrtcCoreCallback.OnVideoEvaDataCallback() {
            @Override
            public void onVideoCaptureInfo(String videoCaptureInfo) {
                appendData(videoCaptureInfo);
            }

            @Override
            public void onVideoPlayInfo(String videoPlayInfo) {
                appendData(videoPlayInfo);
            }

            @Override
            public void onVideoDecodeInfo(String videoDecodeInfo) {
                appendData(videoDecodeInfo);
            }

            @Override
            public void onVideoRenderInfo(String videoRenderInfo) {
                appendData(videoRenderInfo);
            }
        };
        if (instant) {
            mHandlerThread = new HandlerThread("WebrtcVideoQuality");
            mHandlerThread.start();
            Looper looper = mHandlerThread.getLooper();
            mManagerHandler = new ManagerHandler(looper);
            // The first report fires one gap after start, for example 3000 ms for a gap of 3.
            HandlerUtil.sendDelayed(mManagerHandler, HANDLER_REPORT_VIDEO_QUALITY, reportGap * 1000L);
        } else {
            createEvaDataFile();
        }
    }

    /**
     * Runs on the handler thread. Each message sends one report and then reschedules itself, so
     * reports repeat every `reportGap` seconds until `destroy` removes pending messages.
     */
    private static class ManagerHandler extends Handler {
        public ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_REPORT_VIDEO_QUALITY) {
                reportEvaData();
                HandlerUtil.sendDelayed(mManagerHandler, HANDLER_REPORT_VIDEO_QUALITY, reportGap * 1000L);
            }
        }
    }
}
