/*
 * Bridges calls from the React Native layer to the cloud-phone SDK singletons, CloudPluginSdk and
 * CloudSdk, by overriding the CloudController hooks. Most methods read a JSONObject or JSONArray
 * from JS and copy selected keys into an Android Bundle or List, renaming "token" to "accessToken"
 * and "key" to "secretKey", then call one SDK method. Results return either through the callback
 * passed in or as bridge events sent with BridgeJsonUtils.sendEvent, named "SqUploadListener",
 * "SqTouchListener" and "SqTraceLog". The sdkListener built in the constructor is shared by
 * notifyScreenshot and refreshSdkLinkScreenshot, and the static initialized flag becomes true only
 * when init reports code 200.
 */
package com.sh.lhcloudphone.sqCloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IPlayerTouchEventListener;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.trace.cloud.TraceCloudStats;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.baseCloud.callback.CloudResultCallback;
import com.sh.lhcloudphone.baseCloud.callback.MessageCallback;
import com.sh.lhcloudphone.baseCloud.callback.StringCallback;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;
import com.sq.sdk.cloudgame.BusinessInfo;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.CloudType;
import com.sq.sdk.cloudgame.FrameAspectType;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.ISdkInitListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.ScreenshotDevice;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdk.cloudgame.ui.shortcut.ShortcutHelper;
import com.sq.sdk.cloudgame.widget.ILifecycleListener;

import app.cloud.CloudController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each override forwards to the SDK and adds no state beyond the shared listener and the static
 * flag. Credential-bearing bundles are logged through withoutCredentials, and a few calls are
 * moved to new threads.
 */
public class CloudSdkModule extends CloudController {
    /**
     * Created once in the constructor and reused for every screenshot request that takes an
     * ICloudSdkListener, so SDK messages from those requests all go to
     * SqCloudHelper.handleCallbackAction.
     */
    private ICloudSdkListener sdkListener;
    /**
     * Static, so it is shared by every instance and survives a new module instance. It is set to
     * true in onInitResult on code 200 and is never reset in this class, not even by release.
     */
    public static Boolean initialized = false;


    /**
     * Builds the listener objects up front so that later calls can pass sdkListener without
     * creating a new one each time.
     */
    public CloudSdkModule() {
        ILifecycleListener lifecycleListener = new ILifecycleListener() {
            @Override
            public void onCreate(View view) {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {

            }
        };

        // Handles messages the SDK sends during screenshot requests. Only onMessage does real
        // work; payment and menu clicks fall back to defaults.
        sdkListener = new ICloudSdkListener() {
            @Override
            public boolean onPayment(Context context, String s) {
                // Returning false leaves the payment request unhandled by this listener.
                return false;
            }

            @Override
            public boolean onMessage(int code, String msg) {
                Log.i("SQ_Log", "isdl_code" + code);
                Log.i("SQ_Log", "isdl_msg" + msg);
                // The helper's boolean result is returned unchanged, so whether the message counts
                // as handled is decided there and not here.
                return SqCloudHelper.handleCallbackAction(code, msg, getReactContext());
            }

            @Override
            public boolean onMenuClick(Context context, View view) {
                // Delegates to the interface's default implementation, so menu clicks keep the
                // SDK's own behaviour.
                return ICloudSdkListener.super.onMenuClick(context, view);
            }
        };
    }

    // Copy of the bundle without credentials, for logging
    private static Bundle withoutCredentials(Bundle bundle) {
        // Removing the keys from a copy matters because each caller still passes its original
        // bundle, credentials included, to the SDK right after logging.
        Bundle copy = new Bundle(bundle);
        copy.remove("accessToken");
        copy.remove("secretKey");
        return copy;
    }

    @Override
    public String getVersion() {
        return CloudPluginSdk.getInstance().getVersion();
    }

    @Override
    public void preload() {
    }

    @Override
    public void setUploadGlobalListener() {
        // Registers one global listener on the SDK. Every upload's progress, success and error
        // becomes a "SqUploadListener" event, and JS tells them apart by the status field.
        CloudPluginSdk.getInstance().setUploadGlobalListener(new IRequestListener() {
            @Override
            public void onProgress(String pkgName, float progress) {
                LogUtils.d("SQ_Log", "==uploadFile=" + 1 + "==" + pkgName + "-----" + progress);
                WritableMap params = Arguments.createMap();
                // Status 0 marks progress. Only this event carries "progress", as a double, next
                // to the package name in "data".
                params.putInt("status", 0);
                params.putString("data", pkgName);
                params.putDouble("progress", progress);
                BridgeJsonUtils.sendEvent(getReactContext(), "SqUploadListener", params);

            }

            @Override
            public void onSuccess(String data) {
                LogUtils.d("SQ_Log", "=uploadFile=" + 1 + "=onSuccess==" + data);
                WritableMap params = Arguments.createMap();
                // Status 1 marks success, with the SDK's response string in "data".
                params.putInt("status", 1);
                params.putString("data", data);
                BridgeJsonUtils.sendEvent(getReactContext(), "SqUploadListener", params);

            }

            @Override
            public void onError(String data) {
                LogUtils.d("SQ_Log", "=uploadFile=" + "onError=1=" + data);
                WritableMap params = Arguments.createMap();
                // Status 2 marks an error. This is the only place upload failures from the global
                // listener reach JS.
                params.putInt("status", 2);
                params.putString("data", data);
                BridgeJsonUtils.sendEvent(getReactContext(), "SqUploadListener", params);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return CloudPluginSdk.getInstance().isPlaying();
    }

    @Override
    public int getPlayerOrientation() {
        return CloudPluginSdk.getInstance().getPlayerOrientation();
    }

    @Override
    public Set<String> getUploadingFiles() {
        return CloudPluginSdk.getInstance().getUploadingFiles();
    }

    @Override
    public void setAudioMuted(boolean muted) {
        CloudPluginSdk.getInstance().muteVoice(muted);
    }

    /**
     * Null and empty entries are dropped, so ["a", "", null, "b"] reaches the SDK as [a, b]. A
     * null array yields an empty list, which is still passed on.
     */
    @Override
    public void setDeviceList(JSONArray value) {
        try {
            List<String> list = new ArrayList<>();
            if (value != null) {
                for (int i = 0; i < value.length(); i++) {
                    // Passing null as the fallback makes JSON null and missing slots come back as
                    // null, so the next check can skip them.
                    String item = value.optString(i, null);
                    if (item != null && !item.isEmpty()) {
                        list.add(item);
                    }
                }
            }
            LogUtils.d("SQ_Log", "-setDeviceList-" + list.toString());
            // The try/catch turns any failure here into a log line only, so the JS caller gets no
            // error signal.
            CloudPluginSdk.getInstance().setDeviceList(list);
        } catch (Exception e) {
            LogUtils.d("SQ_Log", "-setDeviceList-error-" + e.getMessage());
        }
    }


    /**
     * Builds the screenshot bundle. The five base keys are always written, with "" or 0 when
     * absent, and each optional key is copied only when present in the JSON, so the SDK applies
     * its own defaults for omitted keys.
     */
    @Override
    public void notifyScreenshot(JSONObject value) {
        try {
            Bundle data = new Bundle();
            data.putString("accessToken", value.optString("token", ""));
            data.putString("secretKey", value.optString("key", ""));
            data.putString("userId", value.optString("userId", ""));
            data.putString("userPhoneId", value.optString("userPhoneId", ""));
            data.putInt("screenshotChannel", value.optInt("screenshotChannel", 0));
            // The fallbacks in the optional branches apply only when the key exists but cannot be
            // converted. For example, "compressRatio": "x" stores 0.34, while leaving the key out
            // stores nothing at all.
            if (value.has("screenshot_callback_url")) {
                data.putString("screenshot_callback_url", value.optString("screenshot_callback_url", "")); // 截图回调地址
            }
            if (value.has("extraReportUrl")) {
                data.putString("extraReportUrl", value.optString("extraReportUrl", "")); // 监控上报接口
            }
            if (value.has("compress")) {
                data.putBoolean("compress", value.optBoolean("compress", true)); // 是否开启压缩
            }
            if (value.has("compressRatio")) {
                data.putDouble("compressRatio", value.optDouble("compressRatio", 0.34)); // 压缩比例，默认0.34
            }
            if (value.has("method")) {
                data.putString("method", value.optString("method", "POST")); // 默认为POST
            }
            if (value.has("headers")) {
                data.putString("headers", value.optString("headers", "")); // 自定义headers
            }
            if (value.has("screenshotInterval")) {
                data.putInt("screenshotInterval", value.optInt("screenshotInterval", 60)); // 自动截图间隔，默认60
            }
            if (value.has("pkgName")) {
                data.putString("pkgName", value.optString("pkgName", "")); // 包名
            }
            if (value.has("screenshot_resolution")) {
                JSONArray arr = value.optJSONArray("screenshot_resolution");
                // Arrays shorter than two are ignored. A longer array such as [720, 1280, 5] uses
                // only the first two items.
                if (arr != null && arr.length() >= 2) {
                    // A non-numeric slot falls back on its own, so ["a", 1280] becomes {1080,
                    // 1280}.
                    int w = arr.optInt(0, 1080);
                    int h = arr.optInt(1, 1920);
                    int[] resolution = {w, h};
                    Log.i("SQ_Log", "-notifyScreenshot--screenshot_resolution-" + Arrays.toString(resolution));
                    data.putIntArray("screenshot_resolution", resolution);
                }
            }
            if (value.has("quality")) {
                data.putInt("quality", value.optInt("quality", 100)); // 截屏图片质量，默认100
            }
            LogUtils.d("SQ_Log", "==shot=" + withoutCredentials(data).toString() );
            // Goes through CloudSdk rather than CloudPluginSdk and passes the shared sdkListener,
            // so SDK messages for this request reach handleCallbackAction.
            CloudSdk.getInstance().notifyScreenshot(data, sdkListener);
        } catch (Exception e) {
            LogUtils.d("SQ_Log", "-shot-error-" + e.getMessage());
        }
    }

    /**
     * Takes the same kind of bundle as notifyScreenshot, but with fewer optional keys. It has no
     * URL, method, headers, package or resolution keys.
     */
    @Override
    public void refreshSdkLinkScreenshot(JSONObject value) {

        try {
            Bundle data = new Bundle();
            // Unlike notifyScreenshot, these use optString without a fallback, which yields "" for a missing
            // key, and optInt, which yields 0.
            data.putString("accessToken", value.optString("token"));
            data.putString("secretKey", value.optString("key"));
            data.putString("userId", value.optString("userId"));
            data.putString("userPhoneId", value.optString("userPhoneId"));
            data.putInt("screenshotChannel", value.optInt("screenshotChannel"));
            if (value.has("compress")) {
                data.putBoolean("compress", value.optBoolean("compress")); // 是否开启压缩
            }
            if (value.has("screenshotInterval")) {
                data.putInt("screenshotInterval", value.optInt("screenshotInterval")); // 自动截图间隔
            }
            if (value.has("extraReportUrl")) {
                data.putString("extraReportUrl", value.optString("extraReportUrl")); // 监控上报接口
            }
            if (value.has("compressRatio")) {
                data.putDouble("compressRatio", value.optDouble("compressRatio")); // 压缩比例
            }
            if (value.has("quality")) {
                data.putInt("quality", value.optInt("quality"));
            }
            LogUtils.d("SQ_Log", "refreshSdkLinkScreenshot--" + withoutCredentials(data).toString());
            // Like notifyScreenshot, this hands the shared sdkListener to the SDK, here through
            // CloudPluginSdk.
            CloudPluginSdk.getInstance().refreshSdkLinkScreenshot(data, sdkListener);
        } catch (Exception e) {
            LogUtils.d("SQ_Log", "refreshSdkLinkScreenshot-error-" + e.getMessage());
        }
    }

    /**
     * There is no try/catch here, unlike the sibling screenshot methods, so a null config or an
     * exception thrown by the SDK reaches the caller.
     */
    @Override
    public void resumeScreenshot(JSONObject config, JSONArray list) {
        // Only tuning keys go into this bundle. No credentials are written, which is why it is
        // logged directly.
        Bundle data = new Bundle();
        if (config.has("compress")) {
            data.putBoolean("compress", config.optBoolean("compress")); // 是否开启压缩
        }
        if (config.has("screenshotInterval")) {
            data.putInt("screenshotInterval", config.optInt("screenshotInterval")); // 自动截图间隔
        }
        if (config.has("compressRatio")) {
            data.putDouble("compressRatio", config.optDouble("compressRatio")); // 压缩比例
        }
        if (config.has("screenshot_resolution")) {
            JSONArray arr = config.optJSONArray("screenshot_resolution");
            // Uses the same two-item rule and the same 1080 and 1920 per-slot fallbacks as
            // notifyScreenshot.
            if (arr != null && arr.length() >= 2) {
                int w = arr.optInt(0, 1080);
                int h = arr.optInt(1, 1920);
                int[] resolution = {w, h};
                Log.i("SQ_Log", "-notifyScreenshot--screenshot_resolution-" + Arrays.toString(resolution));
                data.putIntArray("screenshot_resolution", resolution);
            }
        }
        // The package list is filtered the same way as setDeviceList, so empty names never reach
        // the SDK.
        List<String> pkgList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                String item = list.optString(i, null);
                if (item != null && !item.isEmpty()) {
                    pkgList.add(item);
                }
            }
        }
        LogUtils.d("SQ_Log", "resumeScreenshot==222= " + data.toString());
        LogUtils.d("SQ_Log", "resumeScreenshot==111= " + pkgList.toString());
        CloudPluginSdk.getInstance().resumeScreenshot(data, pkgList);
    }

    /**
     * Starts screenshots through CloudSdk with credentials and tuning keys only. It passes no
     * device list and no listener, unlike initSdkLineScreenshot.
     */
    @Override
    public void initSdkLineScreenshotAll(JSONObject params) {
        try {
            Bundle data = new Bundle();
            data.putString("accessToken", params.optString("token"));
            data.putString("secretKey", params.optString("key"));
            data.putString("userId", params.optString("userId"));
            if (params.has("compress")) {
                data.putBoolean("compress", params.optBoolean("compress")); // 是否开启压缩
            }
            if (params.has("screenshotInterval")) {
                data.putInt("screenshotInterval", params.optInt("screenshotInterval")); // 自动截图间隔
            }
            if (params.has("extraReportUrl")) {
                data.putString("extraReportUrl", params.optString("extraReportUrl")); // 监控上报接口
            }
            if (params.has("compressRatio")) {
                data.putDouble("compressRatio", params.optDouble("compressRatio")); // 压缩比例
            }
            if (params.has("quality")) {
                data.putInt("quality", params.optInt("quality"));
            }
            if (params.has("screenshot_resolution")) {
                JSONArray arr = params.optJSONArray("screenshot_resolution");
                if (arr != null && arr.length() >= 2) {
                    // The resolution here has no fallback, so ["a", 1280] becomes {0, 1280}, while
                    // initSdkLineScreenshot would give {1080, 1280}.
                    int w = arr.optInt(0);
                    int h = arr.optInt(1);
                    int[] resolution = {w, h};
                    Log.i("SQ_Log", "-initSdkLineScreenshotAll--screenshot_resolution-" + Arrays.toString(resolution));
                    data.putIntArray("screenshot_resolution", resolution);
                }
            }
            LogUtils.d("SQ_Log", "initSdkLineScreenshot " + withoutCredentials(data).toString() );

            CloudSdk.getInstance().initSdkLineScreenshot(data);
        } catch (Exception e) {
            LogUtils.d("SQ_Log", "initSdkLineScreenshot-error-" + e.getMessage());
        }
    }

    /**
     * params1 supplies credentials and tuning keys, and params2 supplies the device entries. Both
     * go to CloudPluginSdk in one call.
     */
    @Override
    public void initSdkLineScreenshot(JSONObject params1, JSONArray params2) {
        try {
            Bundle data = new Bundle();
            data.putString("accessToken", params1.optString("token"));
            data.putString("secretKey", params1.optString("key"));
            data.putString("userId", params1.optString("userId"));
            if (params1.has("compress")) {
                data.putBoolean("compress", params1.optBoolean("compress")); // 是否开启压缩
            }
            if (params1.has("screenshotInterval")) {
                data.putInt("screenshotInterval", params1.optInt("screenshotInterval")); // 自动截图间隔
            }
            if (params1.has("extraReportUrl")) {
                data.putString("extraReportUrl", params1.optString("extraReportUrl")); // 监控上报接口
            }
            if (params1.has("compressRatio")) {
                data.putDouble("compressRatio", params1.optDouble("compressRatio")); // 压缩比例
            }
            if (params1.has("quality")) {
                data.putInt("quality", params1.optInt("quality"));
            }
            if (params1.has("screenshot_resolution")) {
                JSONArray arr = params1.optJSONArray("screenshot_resolution");
                if (arr != null && arr.length() >= 2) {
                    int w = arr.optInt(0, 1080);
                    int h = arr.optInt(1, 1920);
                    int[] resolution = {w, h};
                    Log.i("SQ_Log", "-initSdkLineScreenshot--screenshot_resolution-" + Arrays.toString(resolution));
                    data.putIntArray("screenshot_resolution", resolution);
                }
            }

            // The second array is parsed by the helper into the list of devices.
            List<ScreenshotDevice> items = SqCloudHelper.parseScreenshotDevices(params2);
            // Any exception from the helper's parsing lands in the catch below and is only logged.
            LogUtils.d("SQ_Log", "initSdkLineScreenshot==222= " + withoutCredentials(data).toString() );
            LogUtils.d("SQ_Log", "initSdkLineScreenshot==111= " + items.toString() );
            CloudPluginSdk.getInstance().initSdkLineScreenshot(data, items);
        } catch (Exception e) {
            LogUtils.d("SQ_Log", "initSdkLineScreenshot-error-" + e.getMessage());
        }
    }

    /**
     * The JSON array is turned into a map by BridgeJsonUtils. The action string is fixed to
     * "INSTALL", and first is sent under "queryCloudStorage".
     */
    @Override
    public void uploadApps(JSONArray pkgName, String userPhoneId, boolean first) {

        Map<String, String> packageMap = BridgeJsonUtils.jsonArrayToStringMap(pkgName);
        Bundle bundle = new Bundle();
        bundle.putString("userPhoneId", userPhoneId);
        // Renaming here means the SDK reads "queryCloudStorage" while JS passes first.
        bundle.putBoolean("queryCloudStorage", first);
        LogUtils.d("SQ_Log", "==uploadApps==" + userPhoneId + "===>" + packageMap.toString());
        CloudPluginSdk.getInstance().uploadApps("INSTALL", packageMap, bundle);
    }

    @Override
    public void requestShareDeviceApi(JSONObject req, MessageCallback callback) {

        // Without "shareApiType" the method returns without calling the SDK, so callback never
        // fires.
        if (!req.has("shareApiType")) {
            return;
        }
        // The number is used as an ordinal into CloudShareApiType, so 0 picks the first constant.
        // An index outside the enum throws here, before any SDK call.
        CloudShareApiType apiType = CloudShareApiType.values()[req.optInt("shareApiType")];
        Bundle extras = new Bundle();
        extras.putString("accessToken", req.optString("token", ""));
        extras.putString("secretKey", req.optString("key", ""));
        extras.putString("userId", req.optString("userId", ""));
        // Each API type adds its own keys on top of the shared credentials. Any other type sends
        // the credentials only.
        switch (apiType) {
            case SHARE_API_TYPE_QR_CODE_JOIN_ROOM: {
                extras.putString("code", req.optString("code", ""));
                break;
            }
            case SHARE_API_TYPE_DEVICE_SHARING_LIST: {
                if (req.has("steamStatus")) {
                    extras.putInt("steamStatus", req.optInt("steamStatus"));
                }
                if (req.has("pageNum")) {
                    // pageNum is written under two keys, "pageNum" and "current", with the same
                    // value.
                    extras.putInt("pageNum", req.optInt("pageNum"));
                    extras.putInt("current", req.optInt("pageNum"));
                }
                if (req.has("pageSize")) {
                    extras.putInt("pageSize", req.optInt("pageSize"));
                }
                if (req.has("status")) {
                    extras.putInt("status", req.optInt("status"));
                }
                if (req.has("type")) {
                    extras.putInt("type", req.optInt("type"));
                }
                break;
            }
            case SHARE_API_TYPE_CREATE_SHARE: {
                if (req.has("shareDuration")) {
                    extras.putInt("shareDuration", req.optInt("shareDuration"));
                }
                extras.putString("name", req.optString("name", ""));
                extras.putString("targetUserId", req.optString("targetUserId", ""));
                extras.putBoolean("touchPermissions", req.optBoolean("touchPermissions", false));
                // JS sends "userPhoneId", but the SDK key for this type is "userDeviceId".
                extras.putString("userDeviceId", req.optString("userPhoneId", ""));
                break;
            }
            default:
                break;
        }
        LogUtils.d("SQ_Log", "requestShareDeviceApi--" + withoutCredentials(extras).toString());
        // A new listener per request forwards the SDK's code and response to the caller's
        // MessageCallback and returns its result.
        CloudSdk.getInstance().requestShareDeviceApi(apiType, extras, new ICloudSdkListener() {
            @Override
            public boolean onMessage(int i, String res) {
                LogUtils.d("SQ_Log", "-i-"+i+"-res-"+res);
                return callback.onMessage(i, res);
            }
        });
    }

    /**
     * Reading the JSON happens on the calling thread. Only the SDK call in doCancelUpload moves to
     * a new thread, one per call.
     */
    @Override
    public void cancelUploadFile(JSONObject data, StringCallback callback) {
        // optString without a fallback gives "" for a missing key, so the SDK receives empty
        // strings and not null.
        String pkgName = data.optString("pkgName");
        String userPhoneId = data.optString("userPhoneId");
        LogUtils.d("SQ_Log", "==cancelUploadFile=" + userPhoneId + "-------" + pkgName);
        new Thread(() -> doCancelUpload(userPhoneId, pkgName, callback)).start();
    }

    @Override
    public void root(int data, Callback callback) {
        // Uses the error-first form of the React Native Callback: success passes (null, response)
        // and failure passes the error alone. React Native callbacks can be invoked only once, so
        // only one branch should fire per request.
        CloudPluginSdk.getInstance().root(data, new IRequestListener() {
            @Override
            public void onSuccess(String err) {
                LogUtils.d("SQ_Log", "root设置成功" + err);
                callback.invoke(null, err);
            }

            @Override
            public void onError(String err) {
                LogUtils.d("SQ_Log", "root设置失败" + err);
                callback.invoke(err);
            }
        });
    }

    /**
     * Spawns a new thread per call, and the result comes back through queryDeviceRegionId.
     */
    @Override
    public void getCurrentDeviceRegionId(Callback callback) {
        new Thread(() -> queryDeviceRegionId(callback)).start();
    }

    @Override
    public void init(JSONObject params, CloudResultCallback callback) {
        // Each setting has a fallback. Logging is off, H.265 is on, and both cloudType and
        // cloudEnv are 1 when missing.
        boolean isEnableLog = params.optBoolean("isEnableLog", false);
        boolean isSupport265 = params.optBoolean("isSupport265", true);
        int cloudType = params.optInt("cloudType", 1);
        int cloudEnv = params.optInt("cloudEnv", 1);
        // cloudEnv is used as an ordinal into SdkConfig.CloudEnv, so the default 1 selects the
        // second constant. A value outside the enum throws before the SDK is called.
        SdkConfig.Builder builder = new SdkConfig.Builder(SdkConfig.CloudEnv.values()[cloudEnv]);
        builder.setEnableLog(isEnableLog);
        builder.setSupportH265(isSupport265);
        // Only 1 maps to CLOUD_TYPE_PHONE. Every other number, 0 or 2 for example, selects
        // CLOUD_TYPE_APP.
        builder.setCloudType(cloudType == 1 ? CloudType.CLOUD_TYPE_PHONE : CloudType.CLOUD_TYPE_APP);
        if (params.has("businessChannelCode")) {
            builder.setBusinessChannelCode(params.optString("businessChannelCode"));
        }
        if (params.has("enableStretch")) {
            builder.enableStretch(params.optBoolean("enableStretch"));
        }
        if (params.has("screenshotInterval")) {
            builder.setScreenshotInterval(params.optInt("screenshotInterval"));
        }
        if (params.has("businessInfo")) {
            Object biObj = params.opt("businessInfo");
            // A businessInfo that is not a JSON object is ignored without a log. A parse failure
            // is logged and the builder keeps going without it.
            if (biObj instanceof JSONObject) {
                try {
                    BusinessInfo businessInfo = SqCloudHelper.parseBusinessInfo((JSONObject) biObj);
                    LogUtils.d("SQ_Log", "businessInfo=" + businessInfo.toString() );
                    builder.setBusinessInfo(businessInfo);
                } catch (Exception e) {
                    LogUtils.e("SQ_Log", "Invalid businessInfo: " + e.getMessage());
                }
            }
        }
        builder.setCustomizeActivity(true);

        // This listener reports the outcome. The third argument to init below is a separate
        // callback built by SqCloudHelper.
        builder.setSdkInitListener(new ISdkInitListener() {
            @Override
            public boolean onMessage(int code, String msg) {
                Log.i("SQ_Log", "init_code" + code);
                Log.i("SQ_Log", "init_msg" + msg);
                return SqCloudHelper.handleCallbackAction(code, msg, getReactContext());
            }

            @Override
            public void onInitResult(int code, String message) {
                Log.i("SQ_Log", "initRes_code" + code);
                Log.i("SQ_Log", "initRes_msg" + message);
                // Only code 200 counts as success. Any other code goes to onFailure with the SDK's
                // message, and initialized keeps its earlier value.
                if (code == 200) {
                    initialized=true;
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
        SdkConfig config = builder.create();
        LogUtils.d("SQ_Log", "init--screenshotInterval-" + config.getScreenshotInterval()+"---");
        // Every setter must run before create(), because the config is built once and then handed
        // to the SDK together with the React context.
        CloudPluginSdk.getInstance().init(getReactContext(), config, SqCloudHelper.createCallback(getReactContext()));
    }


    /**
     * Starts the game through CloudAppClient with the fixed source string "cloudphone".
     */
    @Override
    public void launchApp(String value) {
        // value: 游戏id
        CloudAppClient.startGame(value, "cloudphone");
    }

    @Override
    public void sendMsgToCloud(String value) {
        // The string is passed to the SDK unchanged. sendMessage, by contrast, wraps its payload
        // in an envelope.
        CloudSdk.getInstance().sendMsgToCloud(value);
    }

    /**
     * 0 maps to HOME, 1 to BACK and 2 to APP_SWITCH. Any other number keeps the initial
     * KEYCODE_BACK, so 7 behaves like 1.
     */
    @Override
    public void sendKey(int value) {
        //value = 0;1;2
        int key = KeyEvent.KEYCODE_BACK;
        if (value == 0) {
            key = KeyEvent.KEYCODE_HOME;
        } else if (value == 1) {
            key = KeyEvent.KEYCODE_BACK;
        } else if (value == 2) {
            key = KeyEvent.KEYCODE_APP_SWITCH;
        }
        // Only the Android key code reaches the SDK, never the raw JS value.
        CloudPluginSdk.getInstance().sendKeyEvent(key);
    }

    @Override
    public void setProfile(int value) {
        LogUtils.d("SQ_Log", "profile==" + value);
        // The profile number goes to the SDK unchanged, with no range check here.
        CloudPluginSdk.getInstance().setProfile(value);
    }

    @Override
    public void setSpecifyFrameAspect(Boolean value, int width) {
        // The ordinal is only logged. The SDK call below receives value and width unchanged.
        int aspect = FrameAspectType.FRAME_ASPECT_16_9.ordinal();
        LogUtils.d("SQ_Log", "setSpecifyFrameAspect=2=" + value+"-aspect="+width+"ordinal="+aspect);
        CloudAppClient.setSpecifyFrameAspect(value, width);
    }

    /**
     * @param value       是否手动设置分辨率
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     */
    @Override
    public void setSpecifyFrameAspect(Boolean value, int videoWidth, int videoHeight) {
        LogUtils.d("SQ_Log", "==setSpecifyFrameAspect==" + value+"===>"+videoWidth+"---"+videoHeight);
        // This overload goes through CloudPluginSdk.setPlayerResolution, while the two-argument
        // one uses CloudAppClient.
        CloudPluginSdk.getInstance().setPlayerResolution(value, videoWidth, videoHeight);
    }

    @Override
    public void ctrlSharedDeviceExit(Boolean value) {
        LogUtils.d("SQ_Log", "ctrlSharedDeviceExit--" + value);
        // The flag is passed straight through to the SDK.
        CloudPluginSdk.getInstance().ctrlSharedDeviceExit(value);
    }

    @Override
    public void startSdkLinkScreenshot(JSONArray value) {
        try {

            // Filtering follows setDeviceList, so null or empty entries are dropped before the
            // choice of overload below.
            List<String> list = new ArrayList<>();
            if (value != null) {
                for (int i = 0; i < value.length(); i++) {
                    String item = value.optString(i, null);
                    if (item != null && !item.isEmpty()) {
                        list.add(item);
                    }
                }
            }
            LogUtils.d("SQ_Log", "startSdkLinkScreenshot === " + list.toString() );
            // An empty result, from null, [] or only blank names, calls the no-argument overload.
            // Otherwise the named list is used.
            if (list.isEmpty()) {
                CloudPluginSdk.getInstance().startSdkLinkScreenshot();
            } else {
                CloudPluginSdk.getInstance().startSdkLinkScreenshot(list);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void requestUploadSdkLogs(JSONObject params, StringCallback callback) {
        try {
            Bundle data = new Bundle();
            data.putString("accessToken", params.optString("token"));
            data.putString("secretKey", params.optString("key"));
            data.putString("userId", params.optString("userId"));
            // The package name comes from the current Activity. When React has no current Activity
            // this throws, and the catch reports the message through callback.onError.
            data.putString("pkgName", getReactContext().getCurrentActivity().getPackageName()); // 当前调用的包名
            if (params.has("userPhoneId")) {
                data.putString("userPhoneId", params.optString("userPhoneId"));
            }
            LogUtils.d("SQ_Log", "上传日志==" + withoutCredentials(data).toString());
            // The SDK's response or error string goes straight to the caller's StringCallback.
            CloudPluginSdk.getInstance().uploadSdkLogs(data, new IRequestListener() {
                @Override
                public void onSuccess(String resp) {
                    LogUtils.d("SQ_Log", "上传日志成功" + resp);
                    callback.onSuccess(resp);
                }

                @Override
                public void onError(String error) {
                    LogUtils.d("SQ_Log", "上传日志失败" + error);
                    callback.onError(error);
                }
            });
        } catch (Exception e) {
            // 上传日志失败
            LogUtils.d("SQ_Log", "上传sq日志错误==" + e.getMessage());
            callback.onError(e.getMessage());
        }
    }

    /**
     * Installs a new touch listener each call, with its own handler, flag and timer. It reports
     * "start" (type 0) on the first touch and "idle" (type 1) after value seconds without touches.
     */
    @Override
    public void setPlayerTouchListener(int value) {
        LogUtils.d("SQ_Log", "setPlayerTouchListener--" + value);
        // The cast to long comes before the multiply, so large values do not overflow int. For
        // example, value 30 gives 30000 ms, and value 0 fires the idle task right after each
        // touch.
        long IDLE_TIMEOUT_MS = (long) value * 1000;// 无操作超时时间（毫秒）
        //无操作超时
        CloudPluginSdk.getInstance().setPlayerTouchListener(new IPlayerTouchEventListener() {
            // The main-looper Handler runs the idle task on the UI thread, no matter which thread
            // delivers the touches.
            private Handler handler = new Handler(Looper.getMainLooper());
            // Keeps one type 0 event per burst of activity, and stays true until the idle task
            // clears it.
            private boolean touching = false;

            private Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SQ_Log", "=== 用户*秒未操作 ===");
                    // Clearing the flag lets the next touch send a fresh type 0 event.
                    touching = false;
                    WritableMap params = Arguments.createMap();
                    params.putInt("type", 1);
                    BridgeJsonUtils.sendEvent(getReactContext(), "SqTouchListener", params);
                }
            };

            private void scheduleTimeout() {
                // Removing first keeps at most one pending idle task, so each touch restarts the
                // countdown instead of adding another one.
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, IDLE_TIMEOUT_MS);
            }

            @Override
            public void onTouch(View view, MotionEvent event) {
                LogUtils.d("SQ_Log", "onTouch---" + event.toString());
                // Only the first touch after idle emits type 0. Later touches just push the
                // timeout back.
                if (!touching) {
                    touching = true;
                    LogUtils.d("SQ_Log", "=== 用户开始操作 ===" + value);
                    WritableMap params = Arguments.createMap();
                    params.putInt("type", 0);
                    BridgeJsonUtils.sendEvent(getReactContext(), "SqTouchListener", params);
                }
                // Called on every touch, including the first, so the idle event always counts from
                // the latest touch.
                scheduleTimeout();
            }

            @Override
            public void onKey(View view, KeyEvent event) {
                // Key events are only logged. They do not restart the idle timer, so key-only
                // input can still end in a type 1 event.
                LogUtils.d("SQ_Log", "onKey---" + event.toString());
            }
        });
    }

    @Override
    public void sendMessage(JSONObject value) {
        try {
            // The payload is wrapped as {"action": "RspToCloudAppMsg", "data": value}, serialised
            // with toString(), and sent to the cloud app.
            JSONObject params = new JSONObject();
            params.put("action", "RspToCloudAppMsg");
            params.put("data", value);
            LogUtils.d("SQ_Log", "sendMsgToCloudApp=" + params.toString());
            // Any exception, for example from the SDK, is swallowed by the empty catch below.
            CloudPluginSdk.getInstance().sendExtMessageToCloudapp(params.toString());
        } catch (Exception e) {

        }
    }

    @Override
    public void onSensorShake(int value) {
        try {
            LogUtils.d("SQ_Log", "sensorShaking=" + value);
            // The value goes to the SDK unchanged, and failures are swallowed.
            CloudPluginSdk.getInstance().sensorShaking(value);
        } catch (Exception e) {

        }
    }

    @Override
    public void traceCloudPhoneStats(String userId, String clouPhoneId, String token) {
        LogUtils.d("SQ_Log", "traceCloudPhoneStats--userId="+userId+"-userPhoneId-"+clouPhoneId+"-deviceId-"+token);
        try {
            // The outcome arrives as a "SqTraceLog" event and not as a return value. JS tells
            // success from failure by whether the map has "data" or "err".
            CloudSdk.getInstance().traceCloudPhoneStats(getReactContext(), userId, clouPhoneId, token, new IRequestListener() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d("SQ_Log", "traceCloudPhoneStats-onSuccess-" + s);
                    WritableMap params = Arguments.createMap();
                    params.putString("data", s);
                    BridgeJsonUtils.sendEvent(getReactContext(), "SqTraceLog", params);
                }

                @Override
                public void onError(String s) {
                    LogUtils.d("SQ_Log", "traceCloudPhoneStats-onError-" + s);
                    WritableMap params = Arguments.createMap();
                    params.putString("err", s);
                    BridgeJsonUtils.sendEvent(getReactContext(), "SqTraceLog", params);
                }
            });
        } catch (Exception e) {
            LogUtils.d("SQ_Log", "traceCloudPhoneStats-catch-" + e.getMessage());
        }
    }

    @Override
    public void uploadTokenAndSecret(String secretKey, String deviceId, String userPhoneId) {
        // The SDK call receives secretKey and deviceId.
        CloudSdk.getInstance().updateTokenAndSecret(secretKey, deviceId);
    }

    @Override
    public void decryptTrace(String data, Callback callback) {
        try {
            // This is synchronous, unlike most calls here. The callback is error-first, with
            // (null, text) on success and (message, null) on failure.
            String rsp = TraceCloudStats.instance().decryptData(data);
            callback.invoke(null, rsp);
        } catch (Exception e) {
            callback.invoke(e.getMessage(), null);
        }
    }

    @Override
    public void stopScreenshot() {
        //停止截屏
        CloudPluginSdk.getInstance().stopScreenshot();
    }

    @Override
    public void toShortcutSetting() {
        // Opens the shortcut permission screen from the current React Activity.
        ShortcutHelper.getInstance().skipToPermissionSetting(getReactContext().getCurrentActivity());
    }

    @Override
    public void reboot(JSONObject params) {
        // Only credentials and the device id go into the bundle, each read without a fallback, so
        // a missing key sends "".
        try {
            Bundle data = new Bundle();
            data.putString("accessToken", params.optString("token"));
            data.putString("secretKey", params.optString("key"));
            data.putString("userId", params.optString("userId"));

            data.putString("userPhoneId", params.optString("userPhoneId"));
            LogUtils.d("SQ_Log", "rebot==>" + withoutCredentials(data).toString());
            // Exceptions from the SDK call land in the catch and are only logged.
            CloudPluginSdk.getInstance().reboot(data);

        } catch (Exception e) {

            Log.e("SQ_Log", "=reboot===error=" + e.getMessage());
        }
    }


    @Override
    public void uploadFile(JSONObject params) {
        try {
            // Missing keys become "", and a missing type becomes 0, which selects the first
            // FileMimeType.
            String local_path = params.optString("filePath");
            String target_file_path = params.optString("saveTargetDir");
            String memberId = params.optString("userPhoneId");
            // A type outside FileMimeType's range throws here and is caught below, so nothing is
            // uploaded.
            FileMimeType fileMimeType = FileMimeType.values()[params.optInt("type")];
            // 参数
            Bundle extras = new Bundle();
            extras.putString("userPhoneId", memberId);
            LogUtils.d("SQ_Log", "=uploadFile==" + local_path + "\n" + target_file_path + "\n" + fileMimeType.ordinal());
            // No per-call listener is passed. The only per-request data in extras is userPhoneId.
            CloudPluginSdk.getInstance().uploadFiles(local_path, target_file_path, fileMimeType, extras, null);
        } catch (Exception e) {
            Log.e("SQ_Log", "-up-error--" + e.getMessage());
        }
    }


    @Override
    public void release() {
        // Calls the SDK's fini. The initialized flag is left as it is.
        CloudPluginSdk.getInstance().fini();
    }

    @Override
    public void cleanCloudSdkCache() {
        // Delegates to CloudSdk, not CloudPluginSdk, like stopPhone.
        CloudSdk.getInstance().cleanCloudSdkCache();
    }

    @Override
    public void stopPhone(){
        // Stops the session through CloudSdk, using the React context.
        CloudSdk.getInstance().stop(getReactContext());
    }


    /**
     * Runs on the thread started by cancelUploadFile. Both branches check that the React instance
     * is still active before touching the callback, so no result is delivered after teardown.
     */
    private void doCancelUpload(String userPhoneId, String pkgName, StringCallback callback) {
        CloudPluginSdk.getInstance().cancelUploadFile(userPhoneId, pkgName, new IRequestListener() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("SQ_Log", "=cancelUp=成功=" + data);
                if (BridgeJsonUtils.isCatalystActive(getReactContext())) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.d("SQ_Log", "=cancelUp=error=" + error);
                if (BridgeJsonUtils.isCatalystActive(getReactContext())) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Called on its own thread from getCurrentDeviceRegionId. Results use the error-first callback
     * form and are delivered only while the React instance is active.
     */
    private void queryDeviceRegionId(Callback cbk) {
        try {
            long regionId = CloudPluginSdk.getInstance().getCurrentDeviceRegionId();
            LogUtils.d("SQ_Log", "getCurrentDeviceRegionId=" + regionId);
            if (BridgeJsonUtils.isCatalystActive(getReactContext())) {
                // The long is sent as a string, so 42 arrives as "42", and large ids keep their
                // exact digits in JS, where numbers above 2^53 lose precision.
                cbk.invoke(null, String.valueOf(regionId));
            }
        } catch (Exception e) {
            if (BridgeJsonUtils.isCatalystActive(getReactContext())) {
                cbk.invoke(e.getMessage());
            }
        }

    }
}
