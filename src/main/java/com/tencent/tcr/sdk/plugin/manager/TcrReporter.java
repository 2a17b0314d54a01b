/*
 * Collects client metrics and log lines and posts them through a Volley queue as signed bulk JSON
 * requests. The constructor fills commonParams with device, build and network attributes.
 * addMetricRecord copies all of them into every metric record, and reportLog copies a few of them
 * into each log entry. Metric records wait in metricRecords until flushMetrics swaps the list out
 * and hands it to doReport. start schedules flushMetrics every 10 seconds, and stopReporting runs
 * it once more. When a metric request fails, doReport puts the swapped records back so a later
 * flush retries them. requestQueue is set only by start, and doReport adds to it.
 */
package com.tencent.tcr.sdk.plugin.manager;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.tencent.component.utils.CpuUtils;
import com.tencent.component.utils.LogUtils;
import com.tencent.component.utils.PropertyUtils;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.hide.ThreadPools;
import com.tencent.tcr.sdk.hide.utils.SystemUtil;
import com.tencent.tcr.sdk.plugin.utils.NetworkTypeUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metrics Data Reporter 数据收集上报
 */
public final class TcrReporter {
    private static final String TAG = "TcrReporter";
    /**
     * Delay in seconds between the end of one scheduled flush and the start of the next.
     */
    private static final int METRICS_DATA_REPORT_INTERVAL_SECONDS = 10;
    private static final String URL_REPORT_METRIC = "https://metrics.example/report_metric_bulk";
    private static final String URL_REPORT_LOG = "https://metrics.example/report_log_bulk";
    /**
     * Initial capacity of each record list, and the bound that addRecord checks against.
     */
    private static final int METRIC_CACHE_SIZE = 100;
    /**
     * Bulk type for metrics. doReport and its error listener compare against it to choose the
     * metric label and to decide whether to restore records; log bulks use 10000.
     */
    private static final int METRIC_REPORT_TYPE = 10001;
    /**
     * flushMetrics replaces the whole list, so the field is volatile; every read and change of its
     * contents happens under recordLock.
     */
    public volatile ArrayList metricRecords = new ArrayList<>(METRIC_CACHE_SIZE);
    /**
     * While this is non-null, reportLog appends to it instead of sending. clearLogBuffer swaps in
     * a fresh empty list under logLock.
     */
    public volatile ArrayList logBuffer = new ArrayList<>();
    /**
     * Zero-length arrays used only as monitors: recordLock guards metricRecords and logLock guards
     * logBuffer.
     */
    public final byte[] recordLock = new byte[0];
    public final byte[] logLock = new byte[0];
    /**
     * ConcurrentHashMap rejects null values, which is why addCommonParamIfNotNull filters them
     * out. reportLog reads request_id, server_ip, user_id and device_id from this map.
     */
    public final ConcurrentHashMap commonParams = new ConcurrentHashMap();
    /**
     * Handle of the periodic flush. Null means no flush is scheduled, which lets start schedule
     * one again.
     */
    public volatile ScheduledFuture scheduledReport;
    public volatile RequestQueue requestQueue;
    /**
     * When this is null or empty, doReport returns without sending anything.
     */
    public volatile String signatureKey;  // 用于请求签名

    public TcrReporter() {
        Context appContext = TcrSdkContext.appContext;

        // 事件的固定属性，上报时要附加
        commonParams.put("pkg_name", appContext.getApplicationInfo().packageName);

        String deviceId = SystemUtil.getDeviceId(appContext);
        commonParams.put("device_id", deviceId);
        commonParams.put("memory", (long) SystemUtil.getTotalMemoryGb(appContext));

        // Maps the SIM operator code to a carrier label; an empty code, or a code not listed,
        // keeps UNKNOWN.
        String operators = "UNKNOWN";
        String simOperator = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (!TextUtils.isEmpty(simOperator)) {
            switch (simOperator) {
                case "46000":
                case "46002":
                case "46007":
                    operators = "CMCC"; // under 中国移动通信集团公司
                    break;
                case "46001":
                    operators = "CUCC"; // under 中国联合网络通信集团有限公司
                    break;
                case "46003":
                    operators = "CTC"; // under 中国电信集团有限公司
                    break;
                default:
            }
        }
        commonParams.put("network_operator", operators);
        commonParams.put("version", "3.36.0");
        commonParams.put("platform", 1L);
        commonParams.put("build_time", "20260813_1529");
        commonParams.put("commit_hash", "4df9d6f5a");
        commonParams.put("client_cpu_core", (long) CpuUtils.getNumCores());
        commonParams.put("brand", Build.BRAND);
        commonParams.put("model", Build.MODEL);
        commonParams.put("network_type", NetworkTypeUtils.getNetworkType(appContext));
        // Reads the ro.board.platform property, with Build.BOARD passed as the fallback; the key
        // is left out when the result is empty.
        String clientCpu = PropertyUtils.getQuickly("ro.board.platform", Build.BOARD);
        if (!TextUtils.isEmpty(clientCpu)) {
            commonParams.put("client_cpu", clientCpu);
        }
    }

    /**
     * A null value is only logged and skipped, because putting it into the ConcurrentHashMap would
     * throw NullPointerException.
     */
    public final void addCommonParamIfNotNull(String key, Object value) {
        if (value == null) {
            LogUtils.d(TAG, "addCommonParamIfNotNull() key=" + key + " value=" + value);
            return;
        }
        commonParams.put(key, value);
    }

    /**
     * Copies each entry into record as a top-level key. A JSONException ends the whole loop, so
     * entries after the failing one are not copied.
     */
    public static void putAllParams(JSONObject record, AbstractMap params) {
        try {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                record.put((String) entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "putParams2Record e=" + e.getMessage());
        }
    }

    /**
     * Single-key variant that logs a JSONException instead of throwing it.
     */
    public static void putParam(JSONObject record, String key, Object value) {
        try {
            record.put(key, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "putParams2Record key=" + key + " value=" + value + " e=" + e.getMessage());
        }
    }

    /**
     * Appends to logBuffer when it is non-null; the check is repeated under logLock so the
     * decision is made while holding the lock. Otherwise the entry is built on the CPU executor
     * and sent as a one-element bulk of type 10000.
     */
    public final void reportLog(String logContent) {
        if (logBuffer != null) {
            synchronized (logLock) {
                if (logBuffer != null) {
                    logBuffer.add(logContent);
                    return;
                }
            }
        }
        ThreadPools.cpuExecutor.execute(() -> {
            try {
                long timestamp = System.currentTimeMillis();
                // These values are read at send time. Absent keys come back null, and org.json's
                // put removes the key for a null value, so they are simply omitted from the entry.
                String requestId = (String) commonParams.get("request_id");
                String serverIp = (String) commonParams.get("server_ip");
                String userId = (String) commonParams.get("user_id");
                String deviceId = (String) commonParams.get("device_id");
                JSONObject obj = new JSONObject();
                obj.put("timestamp", timestamp);
                obj.put("request_id", requestId);
                obj.put("server_ip", serverIp);
                obj.put("device_id", deviceId);
                obj.put("user_id", userId);
                obj.put("content", logContent);

                JSONArray logArr = new JSONArray();
                logArr.put(obj);
                // Records are passed as null because the log error path only logs and restores
                // nothing.
                doReport(10000, logArr, URL_REPORT_LOG, null);
            } catch (JSONException e) {
                LogUtils.d(TAG, "put " + logContent + " failed:" + e.getMessage());
            }
        });
    }

    public final void clearLogBuffer() {
        synchronized (logLock) {
            logBuffer = new ArrayList();
        }
    }

    /**
     * Replaces requestQueue on every call but schedules only when no flush is scheduled, so
     * repeated calls do not stack timers. With an initial delay of 0, the first flush runs at
     * once.
     */
    public final void start(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        if (scheduledReport == null) {
            LogUtils.i(TAG, "start() scheduleAtFixedRate");

            // 开启定时全量刷新
            scheduledReport = ThreadPools.cpuExecutor.scheduleWithFixedDelay(
                    this::flushMetrics, 0, METRICS_DATA_REPORT_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }

    }

    /**
     * cancel(false) lets a flush that is already running finish, and the extra flush queued
     * afterwards sends anything added since. Clearing scheduledReport lets a later start schedule
     * again.
     */
    public final void stopReporting() {
        if (scheduledReport != null) {
            LogUtils.i(TAG, "stop() call cancel");
            if (!scheduledReport.cancel(false)) {
                LogUtils.w(TAG, "stop() cancel fail");
            }
            // 最后一次上报
            ThreadPools.cpuExecutor.execute(this::flushMetrics);
        }
        this.scheduledReport = null;
    }

    /**
     * Rejects a record only when the list already holds more than METRIC_CACHE_SIZE entries. At
     * size 100 the record is still added, making 101; the next call sees 101 and returns false.
     */
    public final boolean addRecord(JSONObject record) {
        synchronized (recordLock) {
            final int size = metricRecords.size();
            if (size > METRIC_CACHE_SIZE) {
                LogUtils.e(TAG, "addRecord() fail. size=" + size);
                return false;
            }
            return metricRecords.add(record);
        }
    }

    /**
     * Puts all common params first, then timestamp, then the metric. A later put replaces an
     * earlier key of the same name, so a metric named timestamp would overwrite the time.
     */
    public final void addMetricRecord(String metricName, Long value) {
        JSONObject record = new JSONObject();
        putAllParams(record, commonParams);
        putParam(record, "timestamp", System.currentTimeMillis());
        putParam(record, metricName, value);
        addRecord(record);
    }

    /**
     * The empty check and the swap happen together under recordLock, so a record added
     * concurrently lands either in the old list before it is copied or in the new one.
     */
    public final void flushMetrics() {
        final ArrayList recordsTemp;
        synchronized (recordLock) {
            if (metricRecords.isEmpty()) {
                return;
            }
            // 置换出原有的缓存及其索引
            recordsTemp = metricRecords;
            metricRecords = new ArrayList<>(METRIC_CACHE_SIZE);
        }
        // The JSON array is built after recordLock is released, so addRecord callers do not wait
        // on it.
        final JSONArray metricArr = new JSONArray();
        Iterator it = recordsTemp.iterator();
        while (it.hasNext()) {
            JSONObject record = (JSONObject) it.next();
            metricArr.put(record);
        }
        // The original list is passed along so a failed request can put these records back.
        doReport(METRIC_REPORT_TYPE, metricArr, URL_REPORT_METRIC, recordsTemp);
    }

    /**
     * type selects the bulk label and how a failure is handled; recordsTemp is read only when a
     * metric request fails.
     */
    public final void doReport(int type, JSONArray arr, String url, ArrayList recordsTemp) {
        String sigKey = signatureKey;
        if (TextUtils.isEmpty(sigKey)) {
            LogUtils.w(TAG, "doReport() mSignatureKey empty");
            return;
        }
        JSONObject bulkContent = new JSONObject();
        try {
            // 所有的bulk 都要包含一个metric字段，打指标时必须是cg_client_stat，打日志时必须是cg_client_log
            if (type == METRIC_REPORT_TYPE) {
                bulkContent.put("metric", "cg_client_stat");
            } else {
                bulkContent.put("metric", "cg_client_log");
            }
            bulkContent.put("bulk", arr);
        } catch (JSONException e) {
            LogUtils.e(TAG, "doReport() e=" + e.getMessage());
        }
        // If one of the puts above threw, the body still holds whatever was set before the
        // exception.
        String bodyStr = bulkContent.toString();

        // 请求体签名
        byte[] body = bodyStr.getBytes(com.tencent.tcr.sdk.plugin.utils.Utf8Charsets.UTF8_CHARSET);
        // The signature covers exactly the UTF-8 bytes of bodyStr, and the same string is sent as
        // the request body, so the two match.
        String sig = com.tencent.tcr.sdk.plugin.utils.HmacSha256Utils.hmacSha256Hex(body, sigKey);
        String urlWithSig = url + "?sig=" + sig;

        // A reply counts as successful only when it parses as JSON with code 0. An unparsable
        // reply leaves code at 0 and is logged only as a JSON error.
        Response.Listener responseListener = (Response.Listener) response -> {
            int code = 0;
            try {
                JSONObject jsonResp = new JSONObject((String) response);
                code = jsonResp.getInt("code");
            } catch (JSONException e2) {
                LogUtils.w(TAG, "doReport() json error. response=" + response);
            }
            if (code != 0) {
                LogUtils.e(TAG, "doReport() code error. response=" + response);
            }
        };
        // When a metric request fails, the whole swapped batch is appended back under recordLock,
        // so it goes out with the next flush.
        Response.ErrorListener responseErrorListener = (Response.ErrorListener) error -> {
            if (type == 10001) {
                LogUtils.e(TAG, "report metric failure:" + error + " msg=" + error.getMessage());
                // 加回缓存，一并上报
                synchronized (recordLock) {
                    metricRecords.addAll(recordsTemp);
                }
            } else {
                LogUtils.d(TAG, "report log failure:" + error + " msg=" + error.getMessage());
            }
        };
        BodyStringRequest request = new BodyStringRequest(
                requestQueue, urlWithSig, responseListener, responseErrorListener, bodyStr);
        // Volley's DefaultRetryPolicy here means a 2500 ms first timeout, one retry and a
        // multiplier of 2, so the retry waits 2500 + 2500×2 = 7500 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 2.0F));
        requestQueue.add(request);
    }

}
