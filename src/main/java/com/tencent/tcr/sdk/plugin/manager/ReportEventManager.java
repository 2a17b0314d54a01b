/*
 * Batches client event records and uploads them as one JSON bulk request, both periodically and
 * when the buffer nears its limit. addEvent builds a record with timestamps, network type, a
 * carrier label, the shared common parameters and the caller's parameters, then queues it under
 * the lock. flush swaps the queue for an empty one under the lock and builds
 * {"metric":"cg_client_event","bulk":[...]} outside it. It optionally signs the body in a query
 * parameter and posts it through Volley. A network failure puts the batch back into the queue,
 * while a reply with a non-zero code is only logged.
 */
package com.tencent.tcr.sdk.plugin.manager;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.hide.utils.SystemUtil;
import com.tencent.tcr.sdk.plugin.impl.TcrSdkPlugin;
import com.tencent.tcr.sdk.plugin.utils.HmacSha256Utils;
import com.tencent.tcr.sdk.plugin.utils.NetworkTypeUtils;
import com.tencent.tcr.sdk.plugin.utils.Utf8Charsets;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportEventManager {
    /**
     * Added to every event; concurrent so it can be updated while another thread is building an
     * event.
     */
    public final ConcurrentHashMap commonParams = new ConcurrentHashMap();
    /**
     * Guards every read and replacement of pendingEvents, including the re-queue in the error
     * callback.
     */
    public final byte[] lock = new byte[0];
    public volatile String signKey;
    /**
     * Replaced, not cleared, on flush, so a batch already handed to a request is never changed by
     * later adds.
     */
    public volatile ArrayList pendingEvents;

    /**
     * Reads TcrSdkContext.appContext directly, so that context must be set before the first
     * instance is created.
     */
    public ReportEventManager() {
        this.commonParams.put("pkg_name", com.tencent.tcr.sdk.hide.TcrSdkContext.appContext.getApplicationInfo().packageName);
        this.commonParams.put("sdk_version", "3.36.0");
        this.commonParams.put("device_id", SystemUtil.getDeviceId(com.tencent.tcr.sdk.hide.TcrSdkContext.appContext));
        this.commonParams.put("platform", "1");
        this.commonParams.put("brand", Build.BRAND);
        this.commonParams.put("model", Build.MODEL);
        this.commonParams.put("os_version", Build.VERSION.RELEASE);
        this.pendingEvents = new ArrayList(100);
        // Flushes immediately and then every 5 seconds after each run ends; flush returns at once
        // when nothing is queued.
        com.tencent.tcr.sdk.hide.ThreadPools.cpuExecutor.scheduleWithFixedDelay(this::flush, 0L, 5L, TimeUnit.SECONDS);
    }

    /**
     * Null values are skipped, so any earlier value under the same key is kept.
     */
    public final void addCommonParamIfNotNull(String key, Object value) {
        if (value == null) {
            LogUtils.d("TcrReportEvent", "addCommonParamIfNotNull() key=" + key + " value=" + value);
        } else {
            this.commonParams.put(key, value);
        }
    }

    /**
     * The caller's params are applied after the common ones, so they are written last for shared
     * keys.
     */
    public final void addEvent(HashMap params) {
        Context context = com.tencent.tcr.sdk.hide.TcrSdkContext.appContext;
        JSONObject value = new JSONObject();
        long currentTimeMillis = System.currentTimeMillis();
        TcrReporter.putParam(value, "event_time", Long.valueOf(currentTimeMillis));
        TcrReporter.putParam(value, "timestamp", Long.valueOf(currentTimeMillis));
        TcrReporter.putParam(value, "network_type", NetworkTypeUtils.getNetworkType(context));
        String operator = "UNKNOWN";
        // Without a context, or with an empty SIM operator code, the label stays "UNKNOWN"; any
        // code not listed also maps to "UNKNOWN".
        if (context != null) {
            String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
            if (!TextUtils.isEmpty(simOperator)) {
                switch (simOperator) {
                    case "46000":
                    case "46002":
                    case "46007":
                        operator = "CMCC";
                        break;
                    case "46001":
                        operator = "CUCC";
                        break;
                    case "46003":
                        operator = "CTC";
                        break;
                    default:
                        operator = "UNKNOWN";
                        break;
                }
            }
        }
        TcrReporter.putParam(value, "network_operator", operator);
        TcrReporter.putAllParams(value, this.commonParams);
        TcrReporter.putAllParams(value, params);
        synchronized (this.lock) {
            // Java monitors are reentrant, so calling flush here re-enters the same lock. For
            // example, with 99 events queued, flush swaps the list out and this event becomes the
            // first entry of the new one.
            if (this.pendingEvents.size() >= 99) {
                flush();
            }
            this.pendingEvents.add(value);
        }
    }

    /**
     * Called from the scheduler, from addEvent and possibly from several threads; only the swap is
     * locked, so request building and sending run unlocked.
     */
    public final void flush() {
        ArrayList events;
        synchronized (this.lock) {
            if (this.pendingEvents.isEmpty()) {
                return;
            }
            events = this.pendingEvents;
            this.pendingEvents = new ArrayList(100);
        }
        // A JSON error while filling the payload is logged, and whatever was built is still sent.
        JSONArray bulk = new JSONArray();
        Iterator it = events.iterator();
        while (it.hasNext()) {
            bulk.put((JSONObject) it.next());
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("metric", "cg_client_event");
            payload.put("bulk", bulk);
        } catch (JSONException e) {
            LogUtils.e("TcrReportEvent", "doReport() e=" + e.getMessage());
        }
        String body = payload.toString();
        String key = this.signKey;
        String url = "https://reports.service.example/report_metric_bulk";
        // With no signing key the request goes out unsigned; otherwise the sig parameter is the
        // HMAC-SHA256 hex of the exact UTF-8 body bytes, so the body must not change after
        // signing.
        if (!TextUtils.isEmpty(key)) {
            url = url + "?sig=" + HmacSha256Utils.hmacSha256Hex(body.getBytes(Utf8Charsets.UTF8_CHARSET), key);
        }
        // A reply that is not JSON or has no code is treated as code 0 and only logged as a
        // warning, so the events are not re-queued.
        Response.Listener<String> listener = response -> {
            int code;
            try {
                code = new JSONObject(response).getInt("code");
            } catch (JSONException e) {
                LogUtils.w("TcrReportEvent", "doReport() json error. response=" + response);
                code = 0;
            }
            if (code != 0) {
                LogUtils.e("TcrReportEvent", "doReport() code error. response=" + response);
            }
        };
        // The message is built only for the log. On every failure path, the whole batch is
        // appended to the current queue and goes out with the next flush.
        Response.ErrorListener errorListener = error -> {
            String message = "\u672a\u77e5\u7f51\u7edc\u9519\u8bef";
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                message = "HTTP\u9519\u8bef: " + networkResponse.statusCode;
                try {
                    NetworkResponse errorResponse = error.networkResponse;
                    message = message + ", \u54cd\u5e94: " + new String(errorResponse.data, HttpHeaderParser.parseCharset(errorResponse.headers));
                } catch (UnsupportedEncodingException ignored) {
                }
            } else if (error instanceof TimeoutError) {
                message = "\u8bf7\u6c42\u8d85\u65f6";
            } else if (error instanceof NoConnectionError) {
                message = "\u65e0\u7f51\u7edc\u8fde\u63a5";
            } else if (error instanceof AuthFailureError) {
                message = "\u8ba4\u8bc1\u5931\u8d25";
            } else if (error.getMessage() != null) {
                message = error.getMessage();
            }
            LogUtils.w("TcrReportEvent", "response() failure:" + message);
            // Put the unsent events back so the next flush retries them.
            synchronized (lock) {
                this.pendingEvents.addAll(events);
            }
        };
        RequestQueue requestQueue = TcrSdkPlugin.getInstance().getRequestQueue();
        MetricBulkRequest request = new MetricBulkRequest(requestQueue, url, listener, errorListener, body);
        // Volley policy: 2500 ms initial timeout, one retry, and timeout backoff multiplier 2.0.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 2.0f));
        requestQueue.add(request);
    }
}
