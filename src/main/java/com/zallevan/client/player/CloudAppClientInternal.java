/*
 * Routes events from the native streaming player and the device message links to the app's single
 * CloudAppClient.Callback, and forwards the app's requests the other way as configuration values,
 * JSON requests and typed messages. Worker-thread producers call the *ToUi methods, which post
 * numbered messages to a main-looper Handler; messageCallback then turns each number into one
 * callback method. Four pieces of static state tie the session together. The failureReported,
 * callbackInvoked and terminatedInvoked flags let a session report at most one first failure, at
 * most one success or failure result, and one termination after that result, and recycle clears
 * them at launch and on success. The other two values, a buffered displayChanged message and the
 * last parsed video resolution, feed later callbacks.
 */
package com.zallevan.client.player;

import com.cylara.acsdk.adapter.AcsPlayerAdapter;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.zallevan.client.api.CloudAppBizType;
import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.TraceReporter;

import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.utils.upload.OBSUploader;
import com.cylara.acsdk.SdkHelper;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.adapter.PlayerSettings;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.helper.MessageHelper;
import com.cylara.acsdk.widget.PermissionListener;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudAppClientInternal {
    /**
     * Build.MODEL values for which launchCloudApp turns off the decoder optimization through
     * AcsConfigEx.setVdecOptimize(0); compared by exact string equality.
     */
    private static final List<String> specialModels = new ArrayList<String>() {
        {
            add("YAL-AL10");
        }
    };
    /**
     * The one listener that all dispatch methods read; setCallback replaces it, and while it is
     * null every event is dropped rather than queued.
     */
    private static CloudAppClient.Callback callback;
    /**
     * Holds the latest displayChanged payload that arrived before streaming began;
     * doCallbackSuccess delivers it and clears it, so only the newest such message survives.
     */
    private static String pendingExtMessage = null;
    /**
     * Set by parseVideoResolution as "WIDTHxHEIGHT" and merged into every later profile as
     * "resolution"; it is never cleared here, so it carries over between sessions.
     */
    private static String videoResolution;
    /**
     * Set on the first failure of a session so the launch cost trace is closed only once; recycle
     * clears it.
     */
    private static volatile AtomicBoolean failureReported = new AtomicBoolean(false);
    /**
     * True once onSuccess or a failure result has reached the app; it blocks any later failure
     * result and is the precondition for onTerminated.
     */
    private static volatile AtomicBoolean callbackInvoked = new AtomicBoolean(false);
    /**
     * Set when onTerminated fires, so a second termination message does nothing until recycle.
     */
    private static volatile AtomicBoolean terminatedInvoked = new AtomicBoolean(false);
    /**
     * When true, sendStateMessage sends through the player service; when false it quits the
     * adapter instead.
     */
    private static volatile AtomicBoolean extMessageEnabled = new AtomicBoolean(true);
    public static String cloudType = "cloudphone";
    public static boolean frameAspectEnabled = true;

    public static CloudAppClient.Callback getCallback() {
        return callback;
    }

    /**
     * Runs on the main looper and maps each message number to one callback. With no callback set,
     * every message is discarded unhandled, including termination and failure messages. Returning
     * false lets Handler.handleMessage run too, which does nothing for the plain Handler used
     * here. Casts of msg.obj assume each poster sent the matching type; the *ToUi methods below do
     * so for the numbers they post.
     */
    private static final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getCallback() == null) {
                return false;
            }
            switch (msg.what) {
                case 30000:
                    callbackSuccess();
                    break;
                case 30002:
                    callbackFailure(msg.arg1, (String) msg.obj);
                    break;
                case 30001:
                    terminated();
                    break;
                case 30003:
                    parseExtMessage(null, (String) msg.obj);
                    break;
                case 30004:
                    // The obj arrives boxed as a Long by expiredTickToUi and is unboxed here; the
                    // activity is always null on this path.
                    expiredTickNow(null, (long) msg.obj);
                    break;
                case 300060:
                    callbackAcquireCtrl((String) msg.obj);
                    break;
                case 300061:
                    permissionRequest((String) msg.obj);
                    break;
                case 300070:
                    permissionResult((String) msg.obj);
                    break;
                case 300080:
                    httpResponse((String) msg.obj);
                    break;
                case 1206:
                    handleProfileObject(msg.obj);
                    break;
                case 30005:
                    roomInfoUpdate((String) msg.obj);
                    break;
                case 1210:
                    // Any arg1 other than 1 is reported to the app as 0.
                    orientationChange(toStateCode(msg.arg1));
                    break;
                case 1208:
                    // msg.obj.toString() throws if obj is null; parseVideoResolution catches only
                    // its own parse errors.
                    parseVideoResolution(msg.obj.toString());
                    break;
                case 300090:
                    // Reboot result JSON: "code" of 1 means success and passes the whole JSON
                    // back; any other code, including a missing one that defaults to -1, fails
                    // with the "message" field. An empty payload fails with the localized
                    // reboot-failed text, and a parse error fails with the exception message.
                    try {
                        final Object json = msg.obj;
                        if (json != null && !TextUtils.isEmpty(json.toString())) {
                            JSONObject rebootInfo = new JSONObject(json.toString());
                            int code = rebootInfo.optInt("code", -1);
                            if (1 == code) {
                                rebootSuccess(rebootInfo.toString());
                            } else {
                                rebootFailed((rebootInfo.optString("message")));
                            }
                        } else {
                            rebootFailed(AppInfo.getContext().getString(R.string.streamsdk_ui_reboot_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        rebootFailed(e.getMessage());
                    }
                    break;
                case 1217:
                    exitConfirm();
                    break;
                case 30007:
                    userIdle();
                    break;
                case 30009:
                    screenshotUpdate((String) msg.obj);
                    break;
                case 30013:
                    screenshotFailed((String) msg.obj);
                    break;
                case 30012:
                    screenshotAuthFailed((String) msg.obj);
                    break;
                case 30010:
                    actionMessage((String) msg.obj);
                    break;
                case 30014:
                    // A posted count is used as given; without one the current count from
                    // RetryHelper is reported.
                    final Object repeat = msg.obj;
                    retry(repeat == null ? RetryHelper.getInstance().getRetryCount() : (int) repeat);
                    break;
                case 1213:
                    profileChangedResult(msg.obj);
                    break;
                case 1201:
                    // Termination from the player: code 7001 is only logged here because the 7001
                    // message below already reports it. Any other code reaches the player service
                    // once, only while it is not finished, after which it is marked not running.
                    final int code = msg.arg1;
                    final Object msgObj = msg.obj;
                    if (7001 == code) {
                        Log.info("CloudAppClientInternal", "MSGID_UI_TERMINATE -> MSGID_UI_PAUSE_TIMEOUT has callback not do sth.");
                        break;
                    }
                    Log.info("CloudAppClientInternal", String.format("===handleTermination code is %s , message is %s== retrying is %s  setup state is %s ",
                            code, msgObj, RetryHelper.getInstance().isRetrying(), AcsPlayerService.getInstance().isPlaying()));
                    if (!AcsPlayerService.getInstance().isFinished()) {
                        AcsPlayerService.getInstance().handleTermination(code, msgObj == null ? "" : String.valueOf(msgObj));
                        AcsPlayerService.getInstance().setRunning(false);
                    }
                    break;
                case 7001:
                    // Reported with code 5021019; a null obj falls back to the localized
                    // poor-network text. Going through handleFailure lets RetryHelper suppress the
                    // report when it will retry.
                    final Object message = msg.obj;
                    handleFailure(5021019, message == null ? AppInfo.getContext().getResources().getString(R.string.poor_network) : message.toString());
                    break;
                case 7000:
                    Log.info("CloudAppClientInternal", "MSGID_UI_PAUSE_TIMEOUT callbackFailure");
                    handleFailure(5021017, AppInfo.getContext().getResources().getString(R.string.background_timeout));
                    break;
            }
            return false;
        }
    };

    /**
     * Bound to the main looper, so every posted message reaches messageCallback on the UI thread
     * no matter which thread posts it.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper(), messageCallback);

    /**
     * Exposes the same dispatch table so another Handler can feed these message numbers into it.
     */
    public static Handler.Callback getMessageCallback() {
        return messageCallback;
    }

    /**
     * Normalizes an orientation type: 1 stays 1 and every other value, such as 0 or 2, becomes 0.
     */
    public static int toStateCode(int type) {
        return type == 1 ? 1 : 0;
    }

    public static void sendHelperMessage(String msg) {
        MessageHelper.sendMessage(msg);
    }

    public static void sendHelperRequest(String msg) {
        MessageHelper.sendMessage(msg);
    }

    public static void setInputMode(int mode) {
        AcsPlayerAdapter.getInstance().setConfig("inputMode", mode);
    }

    public static void sendJsonWithCode(JSONObject json, int code) {
        CloudPhoneMsgHandler.getInstance().sendJson(json, code);
    }

    /**
     * Expects {"player":{"profile":{"video":"a,w,h,..."}}} and keeps the second and third comma
     * fields, e.g. "h264,1280,720" gives "1280x720". A missing object causes a
     * NullPointerException and fewer than three fields cause an index error; both are caught and
     * logged, leaving the previous value in place.
     */
    public static void parseVideoResolution(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            jsonObj = jsonObj.optJSONObject("player")
                    .optJSONObject("profile");

            String video = jsonObj.optString("video");
            String[] values = video.split(",");
            videoResolution = String.format("%sx%s", values[1], values[2]);
        } catch (Exception e) {
            Log.info("CloudAppClientInternal", "parseVideo data error: " + e.getMessage());
        }
    }

    /**
     * Instance entry with no activity, so the message always takes the main-thread route through
     * callbackExtMessageToUi.
     */
    public void postExtMessage(String msg) {
        callbackExtMessage(null, msg);
    }

    /**
     * With no device id, or while the player service reports busy, the message goes only to the
     * helper channel. Otherwise it goes to the helper channel and also to that device over
     * CloudPhoneMsgHandler.
     */
    public static void sendToHelperOrPlayer(String msg, String id) {
        if (TextUtils.isEmpty(id) || isPlayerBusy()) {
            sendHelperMessage(msg);
        } else {
            MessageHelper.sendMessage(msg);
            CloudPhoneMsgHandler.getInstance().sendExtendMessage(msg, id);
        }
    }

    /**
     * An empty type sends data as it is; otherwise it is wrapped as {"type":type,"data":data}, the
     * form used by heartbeat, roomClose and the rights messages below.
     */
    public static void sendTypedMessage(String type, JSONObject data) {
        try {
            if (TextUtils.isEmpty(type)) {
                MessageHelper.sendJsonMessage(data);
            } else {
                JSONObject wrapped = new JSONObject();
                wrapped.put("type", type);
                wrapped.put("data", data);
                MessageHelper.sendJsonMessage(wrapped);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendToStateWithArgs(String id, String... args) {
        AcsPlayerService.getInstance().sendRequest(id, args);
    }

    public static void sendCommandWithArgs(String id, String... args) {
        AcsPlayerService.getInstance().sendCommand(id, args);
    }

    public static void sendStateArgs(String... args) {
        AcsPlayerService.getInstance().sendArgs(args);
    }

    public static void parseExtMessage(Activity activity, String msg) {
        doParseExtMessage(activity, msg);
    }

    public static void callbackSuccessToUi() {
        uiHandler.obtainMessage(30000).sendToTarget();
    }

    /**
     * arg2 is unused and set to -1; code travels in arg1 and the text in obj, as the 30002 case
     * reads them.
     */
    public static void callbackFailureToUi(int code, String msg) {
        Log.info("CloudAppClientInternal", " callbackFailureToUi  " + code);
        uiHandler.obtainMessage(30002, code, -1, msg).sendToTarget();
    }

    public static void callbackExtMessageToUi(String msg) {
        uiHandler.obtainMessage(30003, msg).sendToTarget();
    }

    /**
     * With an activity the message is parsed on the calling thread so the callback can receive
     * that activity; without one it is posted to the main thread and parsed there with a null
     * activity.
     */
    public static void callbackExtMessage(Activity activity, String msg) {
        if (activity != null) {
            doParseExtMessage(activity, msg);
        } else {
            callbackExtMessageToUi(msg);
        }
    }

    public static void callbackScreenshotUpdateToUi(String path) {
        uiHandler.obtainMessage(30009, path).sendToTarget();
    }

    public static void expiredTickToUi(long time) {
        uiHandler.obtainMessage(30004, time).sendToTarget();
    }

    public static void expiredTickNow(Activity activity, long time) {
        dispatchExpiredTick(activity, time);
    }

    public static void callbackAcquireCtrlToUi(String msg) {
        uiHandler.obtainMessage(300060, msg).sendToTarget();
    }

    /**
     * Posts 300060 and then 300061, so the app receives onAcquireCtrl before onPermissionRequest
     * for the same payload.
     */
    public static void callbackPermissionRequestToUi(String msg) {
        callbackAcquireCtrlToUi(msg);
        Log.info("CloudAppClientInternal", "callbackPermissionRequestToUi == " + msg);
        uiHandler.obtainMessage(300061, msg).sendToTarget();
    }

    public static void callbackPermissionResult(String msg) {
        Log.info("CloudAppClientInternal", "callbackPermissionResult == " + msg);
        uiHandler.obtainMessage(300070, msg).sendToTarget();
    }

    public static void callbackHttpResponseToUi(String msg) {
        Log.info("CloudAppClientInternal", "callbackHttpResponse == " + msg);
        uiHandler.obtainMessage(300080, msg).sendToTarget();
    }

    public static void callbackRoomInfo(String json) {
        uiHandler.obtainMessage(30005, json).sendToTarget();
    }

    public static void callbackRebootToUi(String msg) {
        Log.info("CloudAppClientInternal", "callbackRebootToUi == " + msg);
        uiHandler.obtainMessage(300090, msg).sendToTarget();
    }

    public static void callbackScreenshotAuthFailedToUi(String msg) {
        uiHandler.obtainMessage(30012, msg).sendToTarget();
    }

    public static void callbackUserIdle() {
        uiHandler.obtainMessage(30007).sendToTarget();
    }

    public static void callbackActionMessageToUi(String msg) {
        uiHandler.obtainMessage(30010, msg).sendToTarget();
    }

    public static void callbackScreenshotFailedToUi(String data) {
        uiHandler.obtainMessage(30013, data).sendToTarget();
    }

    public static void callbackRetryToUi(int repeat) {
        uiHandler.obtainMessage(30014, repeat).sendToTarget();
    }

    public static void callbackAcquireCtrl(String msg) {
        dispatchAcquireCtrl(msg);
    }

    public static boolean isTerminated() {
        return terminatedInvoked.get();
    }

    /**
     * Fires onTerminated only after a success or failure result was delivered and only once until
     * recycle, then marks the session as not streaming so displayChanged messages are buffered
     * again.
     */
    private static void handleTerminated() {
        Log.info("CloudAppClientInternal", " ======mTerminalCallbackInvoked====== " + terminatedInvoked.get());
        if (null != callback && callbackInvoked.get() && !terminatedInvoked.get()) {
            terminatedInvoked.set(true);
            callback.onTerminated();
            PlayerLauncher.getInstance().putBoolean("isStreaming", false);
        }
    }

    /**
     * Removes profile.json under the config dir only when that path is a directory; a regular file
     * there is left alone, and File.delete succeeds only for an empty directory.
     */
    private static void deleteStaleProfile() {
        String path = AcsConfig.getConfigDir() + File.separator + "profile.json";
        File profile = new File(path);
        boolean isdir = profile.isDirectory();
        Log.info("CloudAppClientInternal", " profile is dir = " + isdir);
        if (profile.exists() && isdir) {
            Log.info("CloudAppClientInternal", " file isDirectory  %s , delete profile  is %s ",
                    profile.isDirectory(), profile.delete());
        }
    }

    /**
     * Starts a fresh session: all three result flags are cleared, retry state is reset and the
     * launcher is marked stopped. It runs at the start of launchCloudApp and of doCallbackSuccess.
     */
    public static void recycle() {
        Log.info("CloudAppClientInternal", "--- recycle ---");
        failureReported.set(false);
        callbackInvoked.set(false);
        terminatedInvoked.set(false);
        RetryHelper.getInstance().reset();
        PlayerLauncher.getInstance().markStopped();
    }

    public static boolean isPlayerBusy() {
        return AcsPlayerService.getInstance().isBusy();
    }

    public static void releaseSession() {
        AcsPlayerService.getInstance().release();
    }

    /**
     * recycle runs first, so any failure flag from earlier retries is cleared before success is
     * reported. After onSuccess, callbackInvoked blocks later failure results and enables
     * termination, and isStreaming lets displayChanged pass straight through. Then a
     * displayChanged message buffered before the first frame is delivered once.
     */
    private static void doCallbackSuccess() {
        recycle();
        Log.info("CloudAppClientInternal", "======= doCallbackSuccess begin======");
        final CloudAppClient.Callback localCallback = callback;
        if (null == localCallback) {
            return;
        }
        localCallback.onSuccess();
        callbackInvoked.set(true);
        PlayerLauncher.getInstance().putBoolean("isStreaming", true);
        Log.info("CloudAppClientInternal", "DisplayChangedMsg BeforeFirstFrame " + pendingExtMessage);
        if (!TextUtils.isEmpty(pendingExtMessage)) {
            callback.onExtMessageReceived(null, pendingExtMessage);
            pendingExtMessage = null;
        }
        Log.info("CloudAppClientInternal", "======= doCallbackSuccess end======");
    }

    /**
     * Converts the player's text profile to JSON, hands it to the app and records the raw and
     * parsed forms with the trace reporter under 200. Nothing happens for empty input or when no
     * callback is set.
     */
    public static void handleProfile(String json) {
        final JSONObject profile = parseProfile(json);
        if (profile != null) {
            final CloudAppClient.Callback localCallback = callback;
            if (localCallback != null) {
                localCallback.onProfileReceived(profile.toString());
                TraceReporter.getInstance().trace(PlayerRequestFactory.getRequest().getBundle(), "onProfileReceived", 200L, profile, json);
            }
        }
    }

    public static void handleProfileObject(Object msg) {
        parseProfileObject(msg);
    }

    /**
     * Turns "key:value" pairs separated by commas into a JSON object of strings. The first network
     * label found among "wifi" or "WIFI", and among "4g" or "4G", is renamed "rtt", and spaces are
     * removed from keys and values. Example: "fps:59.8, wifi:12ms, raw:x" yields fps "59", rtt
     * "12" and rtt2 "24", and raw is dropped. Tokens without a colon are skipped, and a token with
     * an empty value such as "fps:" throws on kv[1] and is skipped by the catch.
     */
    public static JSONObject parseProfile(String procf) {
        if (TextUtils.isEmpty(procf)) {
            return null;
        }
        if (procf.contains("wifi")) {
            procf = procf.replace("wifi", "rtt");
        } else if (procf.contains("WIFI")) {
            procf = procf.replace("WIFI", "rtt");
        }
        if (procf.contains("4g")) {
            procf = procf.replace("4g", "rtt");
        } else if (procf.contains("4G")) {
            procf = procf.replace("4G", "rtt");
        }
        String[] tokens = procf.split(",");
        JSONObject profile = new JSONObject();
        for (String token : tokens) {
            if (-1 == token.indexOf(":")) {
                continue;
            }
            // Only the text between the first and second colon is kept, so "a:b:c" stores "b"
            // under key "a".
            String[] kv = token.split(":");
            try {
                String key = kv[0].replace(" ", "");
                String val = kv[1].replace(" ", "");
                if ("raw".equals(key)) {
                    continue;
                }
                if ("fps".equals(key)) {
                    // Drops the fractional part instead of rounding, e.g. "29.97" becomes "29".
                    int index = val.indexOf(".");
                    val = -1 != index ? val.substring(0, index) : val;
                }
                if ("rtt".equals(key)) {
                    // Removes every non-digit, so "12ms" becomes "12". An all-letter value becomes
                    // "" and parseInt throws; rtt2 is then left out, but rtt is still stored as
                    // "".
                    val = val.replaceAll("\\D", "");
                    try {
                        int rtt = Integer.parseInt(val) * 2;
                        profile.putOpt("rtt2", String.valueOf(rtt));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                profile.putOpt(key, val);
            } catch (Exception ignore) {
            }
        }
        //mixed with videoResolution
        if (!TextUtils.isEmpty(videoResolution)) {
            try {
                profile.putOpt("resolution", videoResolution);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return profile;
    }

    /**
     * Notifies the app of the connection, then sends any pre-install app list saved in the
     * launcher, clearing it so it goes out only once.
     */
    public static void callbackConnectedSuccess() {
        Log.info("CloudAppClientInternal", "======= callbackConnectedSuccess begin======");
        final CloudAppClient.Callback localCallback = callback;
        if (null == localCallback) {
            return;
        }
        localCallback.onConnectedSuccess();
        Log.info("CloudAppClientInternal", "======= callbackConnectedSuccess end======");
        final String preInstallApps = PlayerLauncher.getInstance().getString("preInstallApps", "");
        Log.info("CloudAppClientInternal", "preInstallApps " + preInstallApps);
        if (!TextUtils.isEmpty(preInstallApps)) {
            CloudAppClient.sendPreInstallApps(preInstallApps);
            PlayerLauncher.getInstance().putString("preInstallApps", "");
        }
    }

    public static void callbackSuccess() {
        doCallbackSuccess();
    }

    public static void callbackFailure(int code, String msg) {
        doCallbackFailure(code, msg);
    }

    /**
     * Synchronized so concurrent failures cannot both pass the callbackInvoked check. The launch
     * cost trace is closed on the first failure even when no result is delivered. After the single
     * result check, codes are normalized: 502401 to 5021002, 7000 to 5021017 with the
     * background-timeout text, and 7001 to 5021019. Then 5021008 means the user exited, 5021201 an
     * interruption, 5021306 a backup domain update, and any other code an ordinary failure that is
     * also reported for tracing. Every delivered result sets callbackInvoked and clears
     * isStreaming.
     */
    private static void doCallbackFailure(int code, String msg) {
        synchronized (CloudAppClientInternal.class) {
            if (!failureReported.get()) {
                failureReported.set(true);
                LaunchCost.endTraceCostTime(PlayerLauncher.getInstance().getBundle(), false, code, msg);
            }
            if (null == callback || callbackInvoked.get()) {
                Log.info("CloudAppClientInternal", String.format("=== doCallbackFailure mCallback is %s , mCallbackInvoked is %s", callback, callbackInvoked.get()));
                return;
            }
            Log.info("CloudAppClientInternal", String.format("=== doCallbackFailure code is %s , message is %s== retrying is %s state is %s", code, msg,
                    RetryHelper.getInstance().isRetrying(), AcsPlayerService.getInstance().isPlaying()));
            if (502401 == code) {
                int format = 5021002;
                Log.info("CloudAppClientInternal", String.format(" format %s to %s ", 502401, format));
                code = format;
            }
            if (7000 == code) {
                Log.info("CloudAppClientInternal", "MSGID_UI_PAUSE_TIMEOUT callbackFailure");
                code = 5021017;
                msg = Utils.escapeClientString(String.valueOf(5021017), AppInfo.getContext().getResources().getString(R.string.background_timeout));
            }
            if (7001 == code) {
                Log.info("CloudAppClientInternal", "UIERR_LOADING_TIMEOUT callbackFailure");
                code = 5021019;
                msg = Utils.escapeClientString(String.valueOf(5021019), msg);
            }
            if (5021008 == code) {
                callback.onUserExit();
            } else if (5021201 == code) {
                Log.info("CloudAppClientInternal", "User interrupted callback");
                callback.onInterrupted(code, Utils.escapeClientString(String.valueOf(code), msg));
            } else {
                Log.info("CloudAppClientInternal", "isPlaying state  no handle , code is " + code);
                Log.info("CloudAppClientInternal", "is mCallbackInvoked " + callbackInvoked.get());
                if (callbackInvoked.get()) {
                    return;
                }
                Log.info("CloudAppClientInternal", String.format("mCallback.onFailure code is %s message is %s callback is %s", code, msg, callback));
                if (5021306 == code) {
                    callback.onUpdateTopBackupDomainName(code, Utils.escapeClientString(String.valueOf(code), msg));
                } else {
                    callback.onFailure(code, Utils.escapeClientString(String.valueOf(code), msg));
                    TraceReporter.getInstance().reportFailure(PlayerLauncher.getInstance().getBundle(), isPlayerBusy(), String.valueOf(code), msg);
                }
            }
            callbackInvoked.set(true);
            PlayerLauncher.getInstance().putBoolean("isStreaming", false);
        }
    }

    /**
     * Records the code with RetryHelper first, so the shouldRetry and isRetryErrorCode checks see
     * it. While a retry runs, the failure-notified flag is cleared. A retryable code is not posted
     * while retries remain, but 5021201 is always posted. Example: with retries left, a retryable
     * code returns early and the app hears nothing; once they run out, the same code is posted to
     * the UI thread.
     */
    public static void handleFailure(int code, String msg) {
        RetryHelper.getInstance().markErrorCode(code, msg);
        if (RetryHelper.getInstance().isRetrying()) {
            AcsPlayerService.getInstance().setFailureNotified(false);
        }
        if (RetryHelper.getInstance().shouldRetry() && RetryHelper.getInstance().isRetryErrorCode(code) && (5021201 != code)) {
            Log.info("CloudAppClientInternal", " callbackFailure need retry " + code);
            return;
        }
        callbackFailureToUi(code, msg);
        AcsPlayerService.getInstance().setFailureNotified(true);
    }

    /**
     * Both the message handler and the link to this specific device must be up; the three send
     * methods below return false without sending otherwise.
     */
    public static boolean isScreenshotSocketRunning(String id) {
        return CloudPhoneMsgHandler.getInstance().isRunning() &&
                CloudPhoneMsgHandler.getInstance().isSpecifyDevConnected(id);
    }

    public static boolean sendExtMessageJson(String id, JSONObject msg) {
        if (!isScreenshotSocketRunning(id)) {
            Log.info("CloudAppClientInternal", "isScreenshotSocketRunning false " + id);
            return false;
        }
        CloudPhoneMsgHandler.getInstance().sendExtraMessage(msg, id);
        return true;
    }

    public static boolean sendExtMessageString(String id, String msg) {
        if (!isScreenshotSocketRunning(id)) {
            Log.info("CloudAppClientInternal", "isScreenshotSocketRunning false " + id);
            return false;
        }
        CloudPhoneMsgHandler.getInstance().sendExtendMessage(msg, id);
        return true;
    }

    public static boolean sendScreenshotMessage(String id, JSONObject msg) {
        if (!isScreenshotSocketRunning(id)) {
            Log.info("CloudAppClientInternal", "isScreenshotSocketRunning false " + id);
            return false;
        }
        CloudPhoneMsgHandler.getInstance().sendCustomizeMessage(msg, id);
        return true;
    }

    public static void setStateValue(int flow, Object obj) {
        AcsPlayerService.getInstance().setValue(flow, obj);
    }

    /**
     * Passes the boolean on as 1 or 0.
     */
    public static void setFlagAndMessage(boolean vdec, String msg) {
        CloudPhoneMsgHandler.getInstance().setFlag(vdec ? 1 : 0, msg);
    }

    public static void screenshotUpdate(String msg) {
        dispatchScreenshotUpdateFromString(msg);
    }

    private static void dispatchExitConfirm() {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onExitConfirm();
    }

    private static void dispatchUserIdle() {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onUserIdle();
    }

    private static void dispatchRetry(int repeat) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onRetry(repeat);
    }

    /**
     * Expects "path,extra"; for example "shot.png,1700" calls
     * onScreenshotUpdate("shot.png","1700"). Fields after the second are ignored, input with fewer
     * than two fields is dropped, and RebootHelper may suppress the path.
     */
    private static void dispatchScreenshotUpdateFromString(String msg) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String[] strings = msg.split(",");
        if (strings == null || strings.length < 2) {
            return;
        }
        final String path = strings[0];
        if (RebootHelper.getInstance().shouldSkipScreenshot(path)) {
            return;
        }
        callback.onScreenshotUpdate(strings[0], strings[1]);
    }

    private static void dispatchRebootSuccess(String msg) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onRebootSuccess();
    }

    private static void dispatchRoomInfoUpdate(String json) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onRoomInfoUpdate(json);
    }

    public static void dispatchScreenshotFailed(String data) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        callback.onScreenshotFailed(data);
    }

    private static void dispatchScreenshotAuthFailed(String extra) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onScreenshotAuthFailed(extra);
    }

    private static void dispatchRebootFailed(String error) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onRebootFailed(error);
    }

    private static void dispatchPermissionRequest(String json) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onPermissionRequest(json);
    }

    private static void dispatchPermissionResult(String json) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onPermissionResult(json);
    }

    private static void dispatchHttpResponse(String json) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onHttpResponse(json);
    }

    private static void dispatchOrientationChange(int type) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onOrientationChange(type);
    }

    private static void dispatchActionMessage(String msg) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback != null) {
            localCallback.onActionMessage(msg);
        }
    }

    public static void orientationChange(int type) {
        dispatchOrientationChange(type);
    }

    public static void httpResponse(String json) {
        dispatchHttpResponse(json);
    }

    public static void permissionResult(String json) {
        dispatchPermissionResult(json);
    }

    public static void permissionRequest(String json) {
        dispatchPermissionRequest(json);
    }

    public static void rebootFailed(String msg) {
        dispatchRebootFailed(msg);
    }

    public static void screenshotFailed(String msg) {
        dispatchScreenshotFailed(msg);
    }

    public static void screenshotAuthFailed(String msg) {
        dispatchScreenshotAuthFailed(msg);
    }

    public static void rebootSuccess(String msg) {
        dispatchRebootSuccess(msg);
    }

    public static void userIdle() {
        dispatchUserIdle();
    }

    public static void retry(int repeat) {
        dispatchRetry(repeat);
    }

    public static void exitConfirm() {
        dispatchExitConfirm();
    }

    public static void terminated() {
        handleTerminated();
    }

    public static void roomInfoUpdate(String msg) {
        dispatchRoomInfoUpdate(msg);
    }

    /**
     * Only values 0 to 3 reach the adapter; any other value is ignored without error.
     */
    public static void setPlayMode(int playmode) {
        if (playmode >= 0 && playmode <= 3) {
            AcsPlayerAdapter.getInstance().setConfig("playMode", playmode);
        }
    }

    private static void parseProfileObject(Object obj) {
        if (obj == null) {
            return;
        }
        String json = obj.toString();
        handleProfile(json);
    }

    public static void resetPlayer() {
        CloudPhoneMsgHandler.getInstance().stop();
    }

    private static void dispatchAcquireCtrl(String msg) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onAcquireCtrl(msg);
    }

    private static void dispatchExpiredTick(Activity activity, long time) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return;
        }
        localCallback.onExpiredTick(activity, time);
    }

    /**
     * Parses msg as JSON and routes it by "action". cpPayment and the listed install, reboot and
     * maintenance actions receive the whole msg. platformMessage parses the inner "message" and
     * reports an install success or failure by its code, and an install failure is also uploaded.
     * extraMessage goes to the player service only. Any other action parses the inner "message" as
     * JSON and passes that inner text to the app, or syncs the upload list for getLocalUploadList.
     * A message that is not valid JSON is logged and dropped; so is an unknown action whose inner
     * message is not JSON.
     */
    private static void doParseExtMessage(Activity activity, final String msg) {
        Log.info("CloudAppClientInternal", " doParseExtMessage " + msg);
        if (callback == null) {
            Log.info("CloudAppClientInternal", "=== doParseExtMessage mCallback is null return ");
            return;
        }
        try {
            JSONObject params = new JSONObject(msg);
            final String extMessage = params.optString("message");
            final String action = params.optString("action");
            Log.info("CloudAppClientInternal", "=== doParseExtMessage action is " + action);
            switch (action) {
                case "cpPayment":
                    callback.onPayment(activity, msg);
                    return;
                case "_cp_installedApps":
                case "reboot_progress":
                case "maintenance":
                case "_cp_uninstallApp":
                case "_cp_installApp":
                    callback.onExtMessageReceived(activity, msg);
                    return;
                case "platformMessage":
                    try {
                        JSONObject data = new JSONObject(extMessage);
                        String code = data.optString("code");
                        String message = data.optString("message");
                        String pkg = data.optString("pkg");
                        if (String.valueOf(60120001).equals(code)) {
                            callback.onApkInstalled(pkg);
                        }
                        if (String.valueOf(60120002).equals(code)) {
                            Log.debug("CloudAppClientInternal", "sendInstallFailedMessage", data);
                            OBSUploader.sendInstallFailed(null, pkg, extMessage);
                            callback.onApkInstallFailed(pkg, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case "displayChanged":
                    // isStreaming is true only between a success result and termination or
                    // failure. Earlier messages are buffered and sent by doCallbackSuccess, and a
                    // later one discards any stale buffered copy.
                    final boolean isStreaming = PlayerLauncher.getInstance().getBoolean("isStreaming", false);
                    if (isStreaming) {
                        pendingExtMessage = null;
                        callback.onExtMessageReceived(activity, msg);
                    } else {
                        pendingExtMessage = msg;
                    }
                    return;
                case "extraMessage":
                    AcsPlayerService.getInstance().dispatchExtraData(params);
                    break;
                default:
                    final JSONObject data = new JSONObject(extMessage);
                    final String subAction = data.optString("action");
                    if ("getLocalUploadList".equals(subAction)) {
                        final String userPhoneId = PlayerRequestFactory.getRequest().getBundle().getString("userPhoneId");
                        OBSUploader.syncLauncherUploadList(userPhoneId, data.optString("data"));
                    } else {
                        callback.onExtMessageReceived(activity, extMessage);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.info("CloudAppClientInternal", "=== doParseExtMessage error " + e.getMessage());
        }
    }

    /**
     * Asks the player to write msg to the given path, sent as Base64 without line breaks of the
     * platform-default-charset bytes. An empty msg sends nothing.
     */
    public static void sendExtMessage2File(String msg, String file) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("action", "_extMessage2File");
            data.put("path", file);
            data.put("data", Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP));
            AcsPlayerAdapter.getInstance().sendRequest(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAllowedKeys(int... keyCodes) {
        AcsPlayerAdapter.getInstance().setConfig("allowedKeys", keyCodes);
    }

    public void expiredTick(long tick) {
        expiredTick(null, tick);
    }

    /**
     * Like callbackExtMessage: with an activity it dispatches at once on the calling thread,
     * without one it posts 30004 to the main thread.
     */
    public static void expiredTick(Activity activity, long tick) {
        if (activity != null) {
            dispatchExpiredTick(activity, tick);
        } else {
            expiredTickToUi(tick);
        }
    }

    public static void actionMessage(String msg) {
        dispatchActionMessage(msg);
    }

    /**
     * Reports "success", or "success : text" when msg is a String, so non-String payloads are not
     * appended.
     */
    public static void profileChangedResult(Object msg) {
        if (callback == null) {
            return;
        }
        String result = "success";
        if (msg != null && msg instanceof String) {
            result = result + " : " + msg;
        }
        callback.onProfileChangedResult(result);
    }

    /**
     * Returns false when no callback is set; otherwise the app's own answer is returned.
     */
    public static boolean requestCloudAppPermission(final PermissionListener listener, final String... permissions) {
        final CloudAppClient.Callback localCallback = callback;
        if (localCallback == null) {
            return false;
        }
        return localCallback.onCloudAppPermissionRequest(listener, permissions);
    }

    /**
     * Builds the auth options JSON sent to the cloud side. When app_extras is given, it is parsed
     * and the client fields are merged in; if parsing fails, the original string is sent
     * unchanged. Otherwise a new object gets the client fields plus auth "cloudapp" and
     * cachedToken 1 or 0. The result is Base64-encoded and stored through setAuthArgs under
     * cloud_type, which also updates the public cloudType.
     */
    public static void setClient2CloudOptions(Bundle bundle, boolean isCachedLaunch) {
        String cpOptions = bundle.getString("app_extras", "");
        if (!TextUtils.isEmpty(cpOptions)) {
            try {
                JSONObject options = new JSONObject(cpOptions);
                putAppExtras(bundle, options);
                cpOptions = options.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final JSONObject options = new JSONObject();
            try {
                putAppExtras(bundle, options);
                options.putOpt("auth", "cloudapp");
                options.put("cachedToken", (isCachedLaunch ? 1 : 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            cpOptions = options.toString();
        }
        final String opts = Base64.encodeToString(cpOptions.getBytes(), Base64.NO_WRAP);
        cloudType = bundle.getString("cloud_type", "cloudphone");
        Log.info("CloudAppClientInternal", "setClient2CloudOptions options is " + opts + ", cloudType " + cloudType + ", isCachedLaunch " + isCachedLaunch);
        setAuthArgs(cloudType, opts);
    }

    public static void putDefaultExtras(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        bundle.putString("pkgName", "android");
        bundle.putString("config", "");
        bundle.putString("config_pkg_name", "");
    }

    /**
     * roomMemberRole 1 maps to clientId "slave" and any other value to "master". app_keepalive is
     * added only when true, and put with a null URL leaves that key absent. Any throwable,
     * including the checked JSONException, is rethrown unchecked through sneakyThrow.
     */
    private static void putAppExtras(final Bundle bundle, final JSONObject appExtras) {
        try {
            appExtras.putOpt("memberId", PlayerRequestFactory.getRequest().getMemId());
            appExtras.putOpt("clientGroupCode", bundle.getString("clientGroupCode"));
            appExtras.putOpt("clientId", bundle.getInt("roomMemberRole") == 1 ? "slave" : "master");
            appExtras.putOpt("localIME", bundle.getBoolean("enableLocalIME", false));
            appExtras.put("wallpaperUrl", bundle.getString("wallpaperUrl"));
            appExtras.put("appStoreDownloadUrl", bundle.getString("appStoreDownloadUrl"));
            boolean account_without_token = bundle.getBoolean("app_keepalive");
            Log.info("CloudAppClientInternal", "addExtras appKeepAlive " + account_without_token);
            if (account_without_token) {
                appExtras.put("app_keepalive", true);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The zero is the time argument of sendTimedMessage; sendQuad below passes its own.
     */
    public static void sendStateMessage(String obj, String msg, String data) {
        if (extMessageEnabled.get()) {
            AcsPlayerService.getInstance().sendTimedMessage(obj, msg, 0, data);
        } else {
            AcsPlayerAdapter.getInstance().quit();
        }
    }

    public static void sendQuad(String obj, String msg, int time, String data) {
        AcsPlayerService.getInstance().sendTimedMessage(obj, msg, time, data);
    }

    /**
     * An empty key clears both native values with null, so stale auth data from a previous launch
     * is not reused.
     */
    public static void setAuthArgs(String key, String data) {
        if (TextUtils.isEmpty(key)) {
            AcsConfig.nativePutInfo("authFeature", null);
            AcsConfig.nativePutInfo("authArgs", null);
        } else {
            AcsConfig.nativePutInfo("authFeature", key);
            AcsConfig.nativePutInfo("authArgs", data);
        }
    }

    public static void stopScreenRecord() {
        try {
            JSONObject data = new JSONObject();
            data.put("action", "stopScreenRecord");
            AcsPlayerAdapter.getInstance().sendRequest(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the upload URL and, only when the map has entries, each header copied into an
     * "uploadHeader" object.
     */
    public static void startScreenRecord(String url, Map<String, String> header) {
        try {
            JSONObject data = new JSONObject();
            data.put("action", "startScreenRecord");
            data.put("uploadUrl", url);

            if (header != null && !header.isEmpty()) {
                JSONObject headers = new JSONObject();

                Set<Map.Entry<String, String>> entries = header.entrySet();
                for (Map.Entry<String, String> entry :
                        entries) {
                    headers.put(entry.getKey(), entry.getValue());
                }
                data.put("uploadHeader", headers);
            }
            AcsPlayerAdapter.getInstance().sendRequest(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video on selects stream mode 2, off selects 3. Audio off also sets audioEnabled to 0 in the
     * adapter, while audio on sets no adapter config here.
     */
    public static void setFlags(boolean audio, boolean video) {
        int mode = video ? 2 : 3;
        AcsPlayerService.getInstance().setStreamFlags(audio, mode);
        if (!audio) {
            AcsPlayerAdapter.getInstance().setConfig("audioEnabled", 0);
        }
    }

    /** Switches of the session the app can set; both off unless it does. */
    public static final class Config {
        public static boolean trafficMonitorEnabled;
        public static boolean verifyTokenByCloudphone;
    }

    /** Tells the cloud phone the client is alive. */
    public static void sendHeartbeat() {
        sendTypedMessage("heartbeat", new JSONObject());
    }

    /** Answers the cloud phone's heartbeat once the first frame shows. */
    public static void confirmHeartbeat() {
        sendTypedMessage("heartbeatAck", new JSONObject());
    }

    /** Which server api the SDK uses, as CloudAppClient.useCpcApi/useClientTokenApi/usePoolApi set it. */
    public static final class ApiSwitches {
        public static boolean cpcApi;
        public static boolean clientTokenApi;
        public static boolean poolApi;
        public static boolean asyncRequest;
    }

    /**
     * Four public switches that all start as true; no method here reads them.
     */
    public static final class Flags {
        public static boolean flagA = true;
        public static boolean flagB = true;
        public static boolean flagC = true;
        public static boolean flagD = true;
    }

    /**
     * Serializes the adapter's current slot into JSON with uid, id, admin, enableControl and
     * hasAdmin; a JSON error is printed and whatever was added so far is returned.
     */
    public static String buildSlotInfo() {
        final JSONObject json = new JSONObject();
        Slot slot = AcsPlayerAdapter.getInstance().getSlotInfo();
        try {
            json.putOpt("uid", slot.userId);
            json.putOpt("id", slot.id);
            json.putOpt("admin", slot.admin);
            json.putOpt("enableControl", slot.hasCtrl());
            json.putOpt("hasAdmin", slot.hasAdmin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Tears down shared state, then posts 30001 so terminated runs on the main thread after this
     * call returns. onTerminated still fires only if a result was delivered.
     */
    public static void resetAll() {
        SpUtils.exit();
        LicenseCache.getInstance().release();
        CloudPhoneMsgHandler.getInstance().stopAndClearDevices();
        PlayerSettings.reset();
        uiHandler.obtainMessage(30001).sendToTarget();
    }

    public static void resetAdapter() {
        AcsPlayerAdapter.getInstance().quit();
    }

    public static void setCallback(CloudAppClient.Callback callback) {
        CloudAppClientInternal.callback = callback;
    }

    /**
     * Seconds become milliseconds for the player, e.g. 30 becomes 30000.
     */
    public static void setIdleTime(int t) {
        Log.info("CloudAppClientInternal", "======== idleTime ========"+ t);
        long idleCount = t * 1000;
        Log.info("CloudAppClientInternal", "======== idleCount ========"+ idleCount);
        if(t > Integer.MAX_VALUE){
            idleCount = Integer.MAX_VALUE;
        }
        PlayerSettings.setIdleTimeout((int) idleCount);
    }

    public static void launchCloudApp(Bundle bundle) {
        launchCloudApp(bundle, (CloudAppBizType) null);
    }

    /**
     * Prepares a launch: it starts a fresh session with recycle and sets the bundle version. It
     * applies a PlayerType from the bundle and disables the decoder optimization on listed models.
     * When auth tokens are used, it saves the access token as originalAccessToken, and it stores
     * bizType, defaulting to NORMAL. Then it sets the frame aspect and launch mode 3, writes auth
     * options as a non-cached launch, removes a directory standing at profile.json and marks the
     * player service as not launched.
     */
    public static void launchCloudApp(Bundle bundle, final CloudAppBizType bizType) {
        recycle();
        SdkHelper.setBundleVersion(TextUtils.isEmpty(CloudAppClient.mSdkVersion) ? "9.1.83" : CloudAppClient.mSdkVersion);
        Serializable playType = bundle.getSerializable("player_type");
        if (playType != null && playType instanceof PlayerType) {
            Log.info("CloudAppClientInternal", " playerType is " + playType);
            PlayerRequestFactory.setPlayerType((PlayerType) playType);
        }
        if (specialModels.contains(Build.MODEL)) {
            Log.info("CloudAppClientInternal", String.format("special device is %s , disable vdecOptimize", Build.MODEL));
            AcsConfigEx.setVdecOptimize(0);
        }
        if (Utils.isUseAuthToken(bundle)) {
            bundle.putString("originalAccessToken", bundle.getString("accessToken"));
        }
        if (bizType == null) {
            bundle.putInt("bizType", CloudAppBizType.NORMAL.getValue());
        } else {
            bundle.putInt("bizType", bizType.getValue());
        }
        applyFrameAspectOnLaunch();
        PlayerSettings.setLaunchMode(3);
        setClient2CloudOptions(bundle, false);
        deleteStaleProfile();
        AcsPlayerService.getInstance().setLaunched(false);
    }

    /**
     * The request sends keeping_time 0 when time is 0 or less and 60 for any positive value; the
     * raw time then goes to the launcher's setAfkTime.
     */
    public static void adjustKeepingTime(int time, IRequestListener listener) {
        Log.info("CloudAppClientInternal", "=========setKeepingTime============"+ time);
        try {
            JSONObject data = new JSONObject();
            data.put("action", "adjustKeepingTime");
            data.put("keeping_time", time <= 0 ? 0 : 60);
            AcsPlayerAdapter.getInstance().sendRequest(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlayerLauncher.getInstance().setAfkTime(time, 0, listener);
    }

    /**
     * Runs only while the public frameAspectEnabled is true, copying the aspect from Utils into
     * the player settings.
     */
    private static void applyFrameAspectOnLaunch() {
        if (frameAspectEnabled) {
            int aspect = Utils.getFrameAspect();
            Log.info("CloudAppClientInternal", "FrameAspectOnLaunch, " + aspect);
            PlayerSettings.setFrameAspect(aspect);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    // ---- session control the public client calls ----

    public static void pauseStreamingInternal(boolean pause, boolean retainLastFrame) {
        AcsPlayerService.getInstance().setPaused(pause, com.cylara.acsdk.SdkConfig.getPauseTracks());
    }

    public static void setProfileValue(int profile) {
        AcsPlayerAdapter.getInstance().requestProfile(profile);
    }

    /** The player's orientation as Configuration.ORIENTATION_*: 90/270 degrees is landscape. */
    public static int toPlayerOrientation(int degrees) {
        // Uses degrees % 180: 0 and 180 give portrait, 90 and 270 give landscape; -90 gives -90,
        // which is not 0, so it is landscape too.
        return degrees % 180 == 0 ? android.content.res.Configuration.ORIENTATION_PORTRAIT
                : android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void acquireControl() {
        AcsPlayerAdapter.getInstance().acquireCtrl();
    }

    public static void grantControl(int[] rights) {
        AcsPlayerAdapter.getInstance().grantCtrl(rights);
    }

    public static void closeRoom() {
        sendTypedMessage("roomClose", new JSONObject());
    }

    /**
     * Builds {"userDeviceId":...,"uids":[...],"code":...,"message":...} and sends it wrapped with
     * the given type. putOpt leaves out null code and message, and put with a null userDeviceId
     * leaves that key out as well.
     */
    private static void sendRights(String type, String userDeviceId, String[] uids, String code, String message) {
        try {
            JSONObject json = new JSONObject();
            json.put("userDeviceId", userDeviceId);
            if (uids != null) {
                json.put("uids", new org.json.JSONArray(java.util.Arrays.asList(uids)));
            }
            json.putOpt("code", code);
            json.putOpt("message", message);
            sendTypedMessage(type, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void rightsAddInternal(String userDeviceId, String[] visitorUids) {
        sendRights("rightsAdd", userDeviceId, visitorUids, null, null);
    }

    public static void rightsCancelInternal(String userDeviceId, String[] visitorUids) {
        sendRights("rightsCancel", userDeviceId, visitorUids, null, null);
    }

    public static void rightsApplyInternal(String code, String userDeviceId, String message) {
        sendRights("rightsApply", userDeviceId, null, code, message);
    }

    public static void rightsAuditInternal(String visitorUid, String userDeviceId, int code, String message) {
        // A single visitor is sent as a one-element uids array, and the int code as its decimal
        // string.
        sendRights("rightsAudit", userDeviceId, new String[]{visitorUid}, String.valueOf(code), message);
    }

    public static void visitorExitInternal(String[] codes) {
        sendRights("visitorExit", null, codes, null, null);
    }

    // ---- devices reached over their own links (screenshots, offline messages) ----

    public static void connectDevicesInternal(JSONObject devices, int screenshotIntervalSec) {
        // Setup must come before start, so the device list and screenshot interval are in place
        // when the links open.
        CloudPhoneMsgHandler.getInstance().setup(devices, screenshotIntervalSec);
        CloudPhoneMsgHandler.getInstance().start();
    }

    public static void disconnect() {
        CloudPhoneMsgHandler.getInstance().stopAndClearDevices();
    }

    /** Starts (or stops) the screenshots of the connected devices. */
    public static void updateScreenShotInternal(boolean start, String path) {
        if (start) {
            CloudPhoneMsgHandler.getInstance().start();
        } else {
            CloudPhoneMsgHandler.getInstance().stop();
        }
    }

    /**
     * Unlike sendScreenshotMessage, this sends without checking the device link and always returns
     * true.
     */
    public static boolean sendCustomizeMsgOffline(String userId, JSONObject data) {
        CloudPhoneMsgHandler.getInstance().sendCustomizeMessage(data, userId);
        return true;
    }

    public static boolean sendExtraMsgOffline(String data, String userId) {
        return sendExtMessageString(userId, data);
    }

    /**
     * Sends without checking the device link and always returns true, while sendExtraMsgOffline
     * above returns false when the link is down.
     */
    public static boolean sendExtraServiceMsgOffline(String userId, JSONObject data) {
        CloudPhoneMsgHandler.getInstance().sendExtraMessage(data, userId);
        return true;
    }
}
