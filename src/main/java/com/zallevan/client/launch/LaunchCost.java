/*
 * Records launch timing milestones into one static JSONObject that all calls share, so a process
 * tracks one launch at a time. traceClickStart or traceCostInPartKey opens the record and sets its
 * original time. traceCostInPartKey then stores, under each milestone key, the milliseconds
 * elapsed since that time. endTraceCostTime closes the record: it puts the JSON into the Bundle,
 * reports success or failure with the total elapsed time to ElkCpcStreamTracer, and clears the
 * record for the next launch.
 */
package com.zallevan.client.launch;

import android.os.Bundle;

import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.cylara.utils.Log;

import org.json.JSONObject;

public final class LaunchCost {
    public static final String KEY_ORIGINAL_TIME = "original_time";
    public static final String KEY_HTTP_SHARE_STREAM_BEGIN = "http_sharestream_begin";
    public static final String KEY_HTTP_CHECK_LICENSE = "http_check_license";
    public static final String KEY_HTTP_AUTOSTREAM_BEGIN = "http_autostream_begin";
    public static final String KEY_CALL_ACS_PLAYER_LAUNCH_BY_CACHE = "call_acs_player_launch_by_cache";
    public static final String KEY_CALL_ACS_PLAYER_LAUNCH_BY_AUTOSTREAM = "call_acs_player_launch_autostream";
    public static final String KEY_HTTP_AUTOSTREAM_END = "http_autostream_end";
    public static final String KEY_HTTP_CHECK_PHONE_INFO_BEGIN_CPC = "http_check_phone_info_begin_cpc";
    public static final String KEY_HTTP_CHECK_PHONE_INFO_END_CPC = "http_check_phone_info_end_cpc";
    public static final String KEY_HTTP_CHECK_PHONE_STATUS_BEGIN_CPC = "http_check_phone_status_begin_cpc";
    public static final String KEY_HTTP_CHECK_PHONE_STATUS_END_CPC = "http_check_phone_status_end_cpc";
    public static final String KEY_HTTP_ALI_GATEWAY_TICKET_BEGIN_CPC = "http_aligatewayticket_begin_cpc";
    public static final String KEY_HTTP_ALI_GATEWAY_TICKET_END_CPC = "http_aligatewayticket_end_cpc";
    public static final String KEY_HTTP_OPEN_STREAMING_BEGIN_CPC = "http_openstreaming_begin_cpc";
    public static final String KEY_HTTP_OPEN_STREAMING_END_CPC = "http_openstreaming_end_cpc";
    public static final String KEY_HTTP_REQ_CLOUD_APP_BEGIN_CPC = "http_req_cloudapp_begin_cpc";
    public static final String KEY_HTTP_REQ_CLOUD_APP_END_CPC = "http_req_cloudapp_end_cpc";
    public static final String KEY_HTTP_SHARE_STREAM_END = "http_sharestream_end";
    public static final String KEY_CALL_ACTIVITY_BEGIN = "UI_call_activity_begin";
    public static final String KEY_CALL_ACTIVITY_END = "UI_call_activity_end";
    public static final String KEY_START = "start";
    public static final String KEY_LAUNCH = "launch";
    public static final String KEY_LAUNCH_DELAYED = "launchDelayed";
    public static final String KEY_CLICK = "click";
    public static final String KEY_RECV_KEY_FRAME = "recv_first_key_frame";

    /**
     * Null between launches. It is created lazily by traceClickStart or traceCostInPartKey and set
     * back to null by endTraceCostTime.
     */
    private static JSONObject launchCostJson;

    /**
     * Returns the milestone JSON as a string, or "" when no record is open or when an exception is
     * caught.
     */
    public static String endTraceCostTime(Bundle bundle, boolean isSuccess,
                                          int errCode, String reason) {
        try {
            if (launchCostJson != null) {
                launchCostJson.put("isSuccess", isSuccess);
                String costJson = launchCostJson.toString();
                Log.error("LaunchCost", "launch endCostTime " + costJson);
                long originStartTime = launchCostJson.optLong(KEY_ORIGINAL_TIME);
                // Total launch time since the original time; for example, an origin of 1000 and a
                // current time of 4500 give 3500 ms.
                long costTime = System.currentTimeMillis() - originStartTime;
                bundle.putString("launchCost", costJson);
                if (isSuccess) {
                    ElkCpcStreamTracer.getInstance().markSuccess(bundle, errCode, "ReceivedFirstIFrame", costTime);
                } else {
                    ElkCpcStreamTracer.getInstance().markFailed(bundle, errCode, reason, costTime);
                }
                // Clearing the caller's start time lets the next traceClickStart on this Bundle
                // take the current time as its origin instead of a stale one.
                bundle.putLong("traceCostTime", 0);
                launchCostJson = null;
                return costJson;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the record's origin. A non-zero "traceCostTime" in the Bundle becomes the origin, and
     * "click" holds the delay since then. Without it, the origin is now and "click" is 0. An
     * already open record is reused, so earlier milestones stay, but their origin is overwritten.
     */
    public static void traceClickStart(Bundle bundle) {
        try {
            Log.info("LaunchCost", "traceClickStart ");
            long traceCostTime = bundle.getLong("traceCostTime");
            if (launchCostJson == null) {
                launchCostJson = new JSONObject();
            }
            if (traceCostTime == 0) {
                launchCostJson.put(KEY_ORIGINAL_TIME, System.currentTimeMillis());
                launchCostJson.put(KEY_CLICK, 0);
            } else {
                launchCostJson.put(KEY_ORIGINAL_TIME, traceCostTime);
                // For example, traceCostTime 10000 read at 10250 stores a click of 250.
                launchCostJson.put(KEY_CLICK, System.currentTimeMillis() - traceCostTime);
            }
            boolean isRetry = bundle.getBoolean("retry", false);
            launchCostJson.put("retry", isRetry);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores, under partKey, the milliseconds since the record's origin. If no record is open, one
     * is started with an origin of now, so that first milestone reads about 0. Calling again with
     * the same key overwrites the earlier value.
     */
    public static void traceCostInPartKey(Bundle bundle, String partKey) {
        try {
            if (launchCostJson == null) {
                launchCostJson = new JSONObject();
                launchCostJson.put(KEY_ORIGINAL_TIME, System.currentTimeMillis());
                boolean isRetry = bundle.getBoolean("retry", false);
                launchCostJson.put("retry", isRetry);
            }
            // A positive "launchDelayed" is copied into the record once and then removed from the
            // Bundle, so later milestones do not copy it again. A missing key reads as 0 and is
            // skipped.
            if (bundle.getLong("launchDelayed") > 0) {
                launchCostJson.put("launchDelayed",
                        bundle.getLong("launchDelayed"));
                bundle.remove("launchDelayed");
            }
            long originStartTime = launchCostJson.optLong(KEY_ORIGINAL_TIME);
            long partCostTime = System.currentTimeMillis() - originStartTime;
            Log.warn("LaunchCost", partKey + ", " + partCostTime);
            launchCostJson.put(partKey, partCostTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
