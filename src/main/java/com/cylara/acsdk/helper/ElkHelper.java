/*
 * Collects a diagnostic report about the current streaming session and posts it as JSON to a stats
 * endpoint. init stores the product name in shared preferences and, when it is non-empty,
 * registers onReport as the TraceLog listener, so each TraceLog flush ends up in report. report
 * builds the payload on the calling thread and hands only the HTTP post to
 * com.cylara.https.StreamSdkW.StreamSdkQ. A thread name saved with setZombieThread stays in
 * preferences until the next payload picks it up.
 */
package com.cylara.acsdk.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.utils.Log;
import com.cylara.utils.StreamSdkG;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ElkHelper {
    private static String statsUrl;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static int loggerId = -1;
    /**
     * Maps the StreamSdkL code: 0 gives "4G", 1 gives "wifi", anything else "unknown".
     */
    private static String networkType() {
        switch (com.cylara.acsdk.adapter.StreamSdkE.StreamSdkL()) {
            case 0:
                return "4G";
            case 1:
                return "wifi";
            default:
                return "unknown";
        }
    }

    public static void init(String product, String url){
        Log.info("ElkHelper", "elk_product=" + product + ", statsUrl="+url);
        // An empty or null url falls back to the string StreamSdkG.StreamSdkW produces from the
        // fixed byte array.
        statsUrl = TextUtils.isEmpty(url)? StreamSdkG.StreamSdkW(new byte[] {80, 84, 92, 80, 91, 26, 23, 15, 80, 72, 75, 13, 91, 69, 90, 86, 77, 82, 25, 14, 80, 85, 87, 72, 93, 67, 84, 79, 93, 68, 22, 67, 87, 77, 23, 76, 87, 71, 91, 15, 73, 78, 76, 82, 87, 73, 76, 15}): url;
        SharedPreferences.Editor editor = com.cylara.acsdk.StreamSdkQ.StreamSdkI().edit();
        // An empty product removes the stored name, which makes report return early, and detaches
        // the listener, which stops TraceLog from collecting lines at all.
        if (TextUtils.isEmpty(product)) {
            editor.remove("elk_product").commit();
            TraceLog.getInstance().setListener(null);
        }else {
            editor.putString("elk_product", product).commit();
            TraceLog.getInstance().setListener(ElkHelper::onReport);
        }
    }

    private static String deviceId(){
        String id = com.cylara.acsdk.adapter.StreamSdkE.StreamSdkD();
        // Falls back to the stored "deviceId" preference, or an empty string when neither is set.
        return TextUtils.isEmpty(id)? com.cylara.acsdk.StreamSdkQ.StreamSdkI().getString("deviceId", ""):id;
    }

    public static void report(int result, List<String> errorLog) {
        String product = com.cylara.acsdk.StreamSdkQ.StreamSdkI().getString("elk_product", "");
        // No stored product means reporting is switched off.
        if (product.isEmpty()) return;

        // Built synchronously, so the trace lines are copied before TraceLog.flush clears its list
        // after this call returns.
        JSONObject body = buildPayload(product, result, errorLog);
        if (body==null) return;

        // The path ends in the index name with the current date, i.e. statsUrl +
        // "product_cloudphone_" + yyyyMMdd + "/_doc".
        String url = statsUrl+"product_cloudphone_"+dateFormat.format(new Date())+"/_doc";
        com.cylara.https.StreamSdkW.StreamSdkQ(() -> post(url, body));
    }

    private static void onReport(int result, List<String> errorLog) {
        report(result, errorLog);
    }

    public static void setLoggerId(int logId){
        loggerId = logId;
    }

    private static JSONObject buildPayload(String product, int result, List<String> errorLog){
        try {
            // Each line gets a trailing newline, so lines "a" and "b" become "a\nb\n".
            StringBuilder builder = new StringBuilder();
            for (String line:errorLog) {
                builder.append(line).append("\n");
            }

            Slot slot = com.cylara.acsdk.adapter.StreamSdkW.StreamSdkY().StreamSdkS();
            MediaInfo profile = com.cylara.acsdk.adapter.StreamSdkW.StreamSdkY().StreamSdkQ(2);
            JSONObject body = new JSONObject();
            body.put("@timestamp", System.currentTimeMillis());
            body.put("product", product);
            body.put("version", com.cylara.acsdk.StreamSdkQ.StreamSdkQ());
            body.put("sdkVersion", slot.version);
            body.put("boxid", deviceId());
            AcsConfigEx.AcsCfgNetwork network = AcsConfigEx.StreamSdkT();
            body.put("address", network.address + ":" + network.audioPort + "," + network.videoPort);
            body.put("atype", network.aSockType);
            body.put("vtype", network.vSockType);
            body.put("userId", slot.userId);
            body.put("userPhoneId", slot.userPhoneId);
            body.put("traceId", slot.traceId);
            body.put("token", slot.token);
            body.put("networkType", networkType());
            body.put("mtu", network.mtu);
            body.put("mtuDiff", network.mtuDiff);
            body.put("devType", slot.devType);
            body.put("userAgent", com.cylara.acsdk.adapter.StreamSdkE.StreamSdkH());
            body.put("codec", profile.codec);
            body.put("profile", profile.bitrate + "_" + profile.width + "_" + profile.height + "_" + profile.fps);
            body.put("playTracks", com.cylara.acsdk.adapter.StreamSdkE.StreamSdkX());
            body.put("recordTracks", com.cylara.acsdk.adapter.StreamSdkE.StreamSdkV());
            body.put("vdecOptimize", AcsConfigEx.StreamSdkU());
            body.put("result", result);
            body.put("pid", android.os.Process.myPid());
            String zombieThread = takeZombieThread();
            if (!TextUtils.isEmpty(zombieThread)){
                body.put("zombieThread", zombieThread);
            }
            // The default -1 means setLoggerId was never called, and the field is left out.
            if (loggerId>=0){
                body.put("logger", loggerId);
            }

            body.put("traceLog", builder.toString());
            return body;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    private static com.cylara.https.StreamSdkW post(String url, JSONObject body){
        return com.cylara.https.StreamSdkW.StreamSdkQ(url, null, body);
    }

    public static void setZombieThread(String threadName){
        com.cylara.acsdk.StreamSdkQ.StreamSdkI().edit().putString("zombieThread", threadName).commit();
    }

    /**
     * Read-and-clear: the stored name is removed once read, so it is reported at most once.
     */
    private static String takeZombieThread(){
        String name = "";
        SharedPreferences preferences = com.cylara.acsdk.StreamSdkQ.StreamSdkI();
        String key = "zombieThread";
        String value = preferences.getString(key, name);
        if (!TextUtils.isEmpty(value)){
            preferences.edit().remove(key).commit();
        }
        return value;
    }
}
