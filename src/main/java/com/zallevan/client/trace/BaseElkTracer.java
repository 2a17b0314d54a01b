/*
 * Builds trace events and uploads them. Callers hand in a TraceType and a Bundle, and one of the
 * two markTraceData entry points decides whether to report at once or subject to a time window.
 * doMarkTraceData then strips the configured keys, turns the bundle into JSON and adds SDK,
 * channel, network and device fields. It sends the result to PlayerLauncher, and for
 * FIRE_SHIELD_COLLECT it also encodes it and reports it through SpeedShieldManager. The throttle
 * state belongs to each tracer instance, while the list of keys to filter is static and shared by
 * every subclass.
 */
package com.zallevan.client.trace;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.config.MachineRegionalConfig;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.SdkConfigHelper;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.speedshield.SpeedShieldManager;
import com.zallevan.client.utils.SimOperatorTool;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.sq.api.core.BaseRequest;
import com.sq.api.core.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseElkTracer {

    /**
     * Epoch ms of the last upload that got past the checks. It starts at 0, so the first throttled
     * call is never held back.
     */
    private long lastTraceTime;
    /**
     * Together with lastCode, remembers the last API_REQ that was reported at once. lastCode
     * starts at -1 so that a first code of 0 counts as changed.
     */
    private String lastMethod;
    private int lastCode = -1;

    /**
     * Comma-separated bundle keys that filterKeys removes before upload, whatever the name
     * suggests. It defaults to the single key config.
     */
    private static String whiteListKeys = "config";

    /**
     * 按 delayTime 节流上报（为 0 时取 2000ms）
     */
    public  void markTraceData(TraceType type, Bundle bundle, long delayTime) {
        // A zero delay becomes 2000 ms and any other value is used as given. A negative value can
        // never exceed the elapsed time, so such calls are never throttled.
        long realDelayTime = 2000;
        if (delayTime == 0) {
            realDelayTime = 2000;
        } else {
            realDelayTime = delayTime;
        }

        if (type == TraceType.API_REQ) {
            String method = bundle.getString("method", "");
            int code = bundle.getInt("code", 0);
            // An API_REQ skips the time window only when the method is non-empty and both the
            // method and the code differ from the last forced report. For example, after (login,
            // 200) a (pay, 200) keeps the same code and goes through the throttled path instead.
            if (!TextUtils.isEmpty(method) && !method.equals(lastMethod) && code != lastCode) {
                markTraceData(type, bundle);
                lastMethod = method;
                lastCode = code;
                return;
            }
        }
        // Shield collection events are always reported at once, whatever time has passed.
        if (type == TraceType.FIRE_SHIELD_COLLECT) {
            Log.info("BaseElkTracer", "DevElk --------- behavior SUDUN_COLLECT markTraceData ----------");
            markTraceData(type, bundle);
            return;
        }

        Log.info("BaseElkTracer", "DevElk --------- behavior markTraceDataDelay ----------");
        doMarkTraceData(false, type, bundle, realDelayTime);
    }

    /**
     * Forced entry point: the 2000 ms passed on is ignored because forceReport skips the time
     * check.
     */
    public void markTraceData(TraceType type, Bundle bundle) {
        doMarkTraceData(true, type, bundle, 2000);
    }

    /**
     * 上传统计数据
     */
    private void doMarkTraceData(boolean forceReport, TraceType type, Bundle bundle, long delayTime) {
        // Example with a 5000 ms window: a last upload at 10000 and a call at 13000 give 3000 <
        // 5000, so the event is dropped. The log text says 5s whatever the window is.
        if (!forceReport && (System.currentTimeMillis() - lastTraceTime < delayTime)) {
            Log.info("BaseElkTracer", "DevElk markTraceData time < 5s return");
            return;
        }
        // The null check comes after the throttle and before the timestamp update, so a null
        // bundle neither reports nor restarts the window.
        if (null == bundle) return;
        // Set before the JSON is built, so an event that then fails in the try block still uses up
        // the window.
        lastTraceTime = System.currentTimeMillis();

        try {
            // Removes the filtered keys from the caller's bundle itself, not from a copy.
            filterKeys(bundle);

            JSONObject jsonObject = Utils.bundleToJson(bundle);
            if ( null == jsonObject ) {
                jsonObject = new JSONObject();
            }
            jsonObject.putOpt("type", type.getValue());
            String bundleKey = "userPhoneId";
            String userId = "";
            // userDeviceId is tried only inside this branch, and only when userPhoneId holds an
            // empty string. If Utils.isBundleValueEmpty reports userPhoneId as empty, userPhoneId
            // is sent as "".
            if (!Utils.isBundleValueEmpty(bundle, bundleKey)) {
                userId = bundle.getString(bundleKey, "");
                if (TextUtils.isEmpty(userId) && !Utils.isBundleValueEmpty(bundle, "userDeviceId")) {
                    userId = bundle.getString("userDeviceId", "");
                }
            }

            jsonObject.putOpt("traceIdProcess", CloudAppClient.sTraceIdProcess);
            // These context fields are written after the bundle's own, so they replace any bundle
            // keys with the same names.
            jsonObject.putOpt("userPhoneId", userId);
            jsonObject.putOpt("memberId", PlayerRequestFactory.getRequest().getMemId());
            jsonObject.putOpt("client_version", CloudAppClient.version());
            jsonObject.putOpt("@timestamp", System.currentTimeMillis());
            jsonObject.putOpt("player_type", PlayerRequestFactory.getPlayerType().toString());
            jsonObject.putOpt("isUseCPC", CloudAppClientInternal.ApiSwitches.cpcApi);
            jsonObject.putOpt("isPoolApi", CloudAppClientInternal.ApiSwitches.poolApi);
            jsonObject.putOpt("isUseClientToken", CloudAppClientInternal.ApiSwitches.clientTokenApi);
            jsonObject.putOpt("env", PlayerRequestFactory.getEnv().getValue());
            jsonObject.putOpt("channel", CloudAppClient.getChannel());
            jsonObject.putOpt("sub_channel", CloudAppClient.getSubChannel());
            jsonObject.putOpt("cloudType",CloudAppClient.sCloudType );
            String networkType = String.valueOf(SimOperatorTool.getNetworkType(AppInfo.getContext()));
            jsonObject.putOpt("networkType", networkType);
            jsonObject.putOpt("ISP",  MachineRegionalConfig.getInstance().getCachedNetworkISP());
            jsonObject.putOpt("addressISP", MachineRegionalConfig.getInstance().getElkReportISP());
            jsonObject.putOpt("os_env", Build.MODEL + "_" + Build.MANUFACTURER);
            jsonObject.putOpt("osProcessId", android.os.Process.myPid());
            jsonObject.putOpt("hardware", Build.HARDWARE);
            int api_Version = Build.VERSION.SDK_INT;
            jsonObject.putOpt("android_version", api_Version);
            jsonObject.putOpt("os_version", Build.VERSION.RELEASE);
            // SUPPORTED_ABIS exists from API 21 on, and its first entry is the device's preferred
            // ABI.
            if (api_Version >= Build.VERSION_CODES.LOLLIPOP) {
                jsonObject.putOpt("os_cpuAbi", Build.SUPPORTED_ABIS[0]);
            }

            if (type == TraceType.FIRE_SHIELD_COLLECT) {
                PlayerLauncher.getInstance().uploadSudunInfo(jsonObject);
                String mytraceJson = Utils.encodeTraceData(jsonObject.toString());
                SpeedShieldManager.getInstance().reportTrace(new Bundle(), mytraceJson);
            } else {
                PlayerLauncher.getInstance().uploadTraceBehavior(jsonObject);
            }

        } catch (Exception ex) {
            // Any failure while building or sending is printed and swallowed, so callers never see
            // it.
            ex.printStackTrace();
        }
    }

    /**
     * 把 HttpResponse 及其请求转为 JSON 字符串
     */
    public static String toJson(HttpResponse response) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("url", response.getUrl());
            object.putOpt("headers", response.getHeaders());
            object.putOpt("body", response.getBodyByteString());
            BaseRequest request = response.getRequest();
            if (null != request) {
                object.putOpt("method", request.getMethod());
                object.putOpt("req_body", request.getBodyByteString());
                object.putOpt("req_len", request.getContentLength());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object.toString();
    }
    /**
     * 把 url、headers、body 组成 JSON 字符串
     */
    public static String toJson(String url, String headerString, String body) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("url", url);
            object.putOpt("headers", headerString);
            object.putOpt("body", body);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object.toString();
    }

    /**
     * An empty config value keeps the current list, so the config can replace the list but cannot
     * clear it.
     */
    public static void refreshWhiteListKeys() {
        if ( TextUtils.isEmpty(SdkConfigHelper.sdkInitConfig.elkWhiteListKeys) ) return;
        whiteListKeys = SdkConfigHelper.sdkInitConfig.elkWhiteListKeys;
    }

    /**
     * 移除 whiteListKeys 中列出的 keys
     */
    public void filterKeys(Bundle bundle) {
        if (TextUtils.isEmpty(whiteListKeys)) {
           return;
        }

        // Keys are split on commas and not trimmed, so "a, b" looks for " b". Empty entries are
        // skipped.
        String[] keys = whiteListKeys.split(",");
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) continue;
            if (bundle.containsKey(key)) {
                synchronized (bundle) {
                    bundle.remove(key);
                }
            }
        }
    }
}
