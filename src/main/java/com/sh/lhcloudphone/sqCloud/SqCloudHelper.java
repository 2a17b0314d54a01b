/*
 * Connects a cloud device SDK with a React Native front end in both directions. createCallback
 * returns a listener whose handlers do nothing, log, post local broadcasts named by
 * BaseCloudView.Events constants (with extras such as code, message, orientation or profile), or
 * emit named React Native events through BridgeJsonUtils.sendEvent. buildStartConfig goes the
 * other way: it copies the keys present in a ReadableMap from the JS side onto a
 * StartConfig.Builder. handleCallbackAction dispatches a JSON message on its action field and
 * reuses the same broadcasts and events. parseBusinessInfo and parseScreenshotDevices turn JSON
 * into SDK value objects. Every method is static, and the class holds no fields, so the only
 * shared thing is the context the callback captures.
 */
package com.sh.lhcloudphone.sqCloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallevan.client.api.CloudAppClient;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;
import com.cylara.acsdk.widget.PermissionListener;
import com.sh.lhcloudphone.MainActivity;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;
import com.sq.sdk.cloudgame.BusinessInfo;
import com.sq.sdk.cloudgame.CloudType;
import com.sq.sdk.cloudgame.FrameAspectType;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.SPlatform;
import com.sq.sdk.cloudgame.ScreenshotDevice;
import com.sq.sdk.cloudgame.StartConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云机 SDK 辅助方法：回调创建、启动参数构建、业务信息与截图设备解析。
 * 回调需持有 ReactContext 以发送 RN 事件、并用 LocalBroadcastManager 发广播，故保留 context 参数。
 */
public class SqCloudHelper {

    /**
     * 创建云端应用回调，将云端应用回调事件通过广播或 RN 事件通知RN端
     *
     * @return 云端应用回调对象
     */
    public static CloudAppClient.Callback createCallback(ReactApplicationContext context) {
        // The anonymous callback captures context, and every broadcast and RN event sent below
        // goes through that one context. It is therefore usable only while that context is.
        return new CloudAppClient.Callback() {

            @Override
            public void onAcquireCtrl(String s) {

            }

            @Override
            public boolean onCloudAppPermissionRequest(PermissionListener listener, String... strings) {
                // Always returns false and never calls the listener, whatever permissions are
                // passed.
                return false;
            }

            @Override
            public void onConnectedSuccess() {
                LogUtils.d("SQ_Log", "====端云连接成功!====");
            }

            @Override
            public void onSlotsInfo(String data) {
                LogUtils.d("SQ_Log", "onSlotsInfo--" + data);
            }

            @Override
            public void onActionMessage(String msg) {
                LogUtils.d("SQ_Log", "onActionMessage=" + msg);
                try {
                    // Malformed JSON throws JSONException, which is caught below, so a bad message
                    // leaves only the log line above. optString returns an empty string for a
                    // missing key, so a message without an action field matches nothing.
                    JSONObject data = new JSONObject(msg);
                    String action = data.optString("action");
                    // Only createShortcut is handled. Its four fields are copied as given, and any
                    // missing one becomes an empty string. targetActivityName is always the fully
                    // qualified class name of MainActivity, taken from the class itself rather
                    // than from the message.
                    if ("createShortcut".equals(action)) {
                        String appName = data.optString("appName");
                        String pkgName = data.optString("pkgName");
                        String appIcon = data.optString("appIcon");
                        String filename = data.optString("filename");

                        String targetActivity = MainActivity.class.getName();
                        WritableMap map = Arguments.createMap();
                        map.putString("appName", appName);
                        map.putString("pkgName", pkgName);
                        map.putString("appIcon", appIcon);
                        map.putString("filename", filename);
                        map.putString("targetActivityName", targetActivity);
                        // JS listeners subscribe by this exact event name and read the five keys
                        // above, so renaming either side breaks the link.
                        BridgeJsonUtils.sendEvent(context, "SqShortcutListener", map);
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onApkInstalled(String s) {
                LogUtils.d("SQ_Log", "onApkInstalled--" + s);
            }

            @Override
            public void onApkInstallFailed(String s, String s1) {
                LogUtils.d("SQ_Log", "onApkInstallFailed-code-" + s + "-msg-" + s1);
            }


            @Override
            public void onUpdateTopBackupDomainName(int i, String s) {
                LogUtils.d("SQ_Log", "onUpdateTopBackupDomainName-" + i + "str-" + s);
            }


            @Override
            public void onMenuOnClick(Activity activity, int i) {
                // %s formats the int menu code in decimal. The activity is not used.
                LogUtils.d("SQ_Log", String.format("menu code is %s  ", i));
            }

            @Override
            public void onExpiredTick(Activity activity, long l) {
                LogUtils.d("SQ_Log", "onExpiredTick millisUntilFinished is " + l);
            }

            @Override
            public void onPayment(Activity activity, String s) {
                LogUtils.d("SQ_Log", "onPayment payment is " + s);
            }

            @Override
            public void onHttpResponse(String s) {
            }

            @Override
            public void onOrientationChange(int orientation) {
                LogUtils.d("SQ_Log", String.format(" onOrientationChange  orientation = %s ", orientation));
                // Broadcast actions are the toString values of BaseCloudView.Events constants, so
                // receivers must register for the same strings. The orientation int is forwarded
                // unchanged. LocalBroadcastManager delivers only within this app's process.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_ORIENTSTION.toString());
                intent.putExtra("orientation", orientation);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }

            @Override
            public void onPermissionRequest(String s) {

            }

            @Override
            public void onPermissionResult(String s) {
            }

            @Override
            public void onProfileChangedResult(String s) {
                LogUtils.d("SQ_Log", "onProfileChangedResult==" + s);
                // The raw result string goes in the extra key "data", the same key
                // onRoomInfoUpdate uses.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_PROFILE_CHANGE.toString());
                intent.putExtra("data", s);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }


            @Override
            public void onProfileReceived(String s) {
                LogUtils.d("SQ_Log", String.format(" onProfileReceived  profile = %s ", s));
                // This broadcast uses the key "profile", not "data", so receivers of
                // EVENTS_PROFILE must read that key.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_PROFILE.toString());
                intent.putExtra("profile", s);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }

            @Override
            public void onRebootFailed(String msg) {
                LogUtils.d("SQ_Log", "重启失败---" + msg);
                // Failure and success share the SqRebootListener event. JS can tell them apart
                // because only the failure map carries an error key. msg holds the SDK text on
                // failure and fixed text on success.
                WritableMap map = Arguments.createMap();
                map.putString("error", "重启失败");
                map.putString("msg", msg);
                BridgeJsonUtils.sendEvent(context, "SqRebootListener", map);
            }

            @Override
            public void onRebootSuccess() {
                LogUtils.d("SQ_Log", "重启成功");
                WritableMap map = Arguments.createMap();
                map.putString("msg", "重启成功");
                BridgeJsonUtils.sendEvent(context, "SqRebootListener", map);
            }

            @Override
            public void onRestoreFilesDownloadComplete(String s) {
                LogUtils.d("SQ_Log", "onRestoreFilesDownloadComplete path is " + s);
            }

            @Override
            public void onRestoreFilesDownloadFailure(Bundle bundle, String s, String s1) {
                // The Bundle's toString fills the path slot of the format string; s and s1 fill
                // code and message.
                LogUtils.d("SQ_Log", String.format(" onRestoreFilesDownloadFailure  path = %s  code = %s  message = %s", bundle.toString(), s, s1));
            }


            @Override
            public void onRetry(int i) {
                LogUtils.d("SQ_Log", "====重连中...!====" + i);
                // The attempt number i is only logged. The broadcast has no extras, so receivers
                // learn only that a retry is under way.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_RETRY.toString());
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }

            @Override
            public void onRoomInfoUpdate(String s) {
                LogUtils.d("SQ_Log", "onRoomInfoUpdate--" + s);
                // The room info string is forwarded unparsed as the "data" extra.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_ROOM_CHANGE.toString());
                intent.putExtra("data", s);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }

            @Override
            public void onScreenshotAuthFailed(String s) {
                LogUtils.d("SQ==截图失败=Auth==", s);
            }


            @Override
            public void onScreenshotFailed(String s) {
                LogUtils.d("SQ==截图失败===", s);
            }


            @Override
            public void onScreenshotUpdate(String userPhoneId, String imgUrl) {
                LogUtils.d("SQ==截图更新===", userPhoneId + "----" + imgUrl);
                // handleCallbackAction's onScreenshotUpdate branch emits the same event name with
                // the same two keys, so JS receives one payload shape from both sources.
                WritableMap map = Arguments.createMap();
                map.putString("userPhoneId", userPhoneId);
                map.putString("imgUrl", imgUrl);

                BridgeJsonUtils.sendEvent(context, "SqShotUploadListener", map);
            }


            @Override
            public void onTerminated() {
                LogUtils.d("SQ_Log", "====云机连接退出或中断!====");
            }


            @Override
            public void onUserExit() {
                LogUtils.d("SQ_Log", "onUserExit");
            }


            @Override
            public void onUserIdle() {
                //长时间未操作回调
                LogUtils.d("SQ_Log", " ======= onUserIdle ===用户长时间未操作回调==== ");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("SQ_Log",String.format("启动失败、应用连接意外断开等异常 onFailure code is %s  and message is %s ", code, msg));
                // The code and message extra keys match those set in handleCallbackAction's
                // onFailureConnect branch, so one EVENTS_ERROR receiver serves both paths.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_ERROR.toString());
                intent.putExtra("code", code);
                intent.putExtra("message", msg);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }

            @Override
            public void onInterrupted(int i, String s) {
                // Logged through the SDK's Log class rather than LogUtils; nothing else happens.
                Log.i("SQ_Log", "onInterrupted i = " + i + " s = " + s);
            }

            @Override
            public void onSuccess() {
                LogUtils.d("SQ_Log", "====连接成功!====");
                // handleCallbackAction also posts EVENTS_LOADEND for onLaunchSuccess, so receivers
                // may get it from either path.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_LOADEND.toString());
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }

            /**
             * 用户退出确认回调
             */
            @Override
            public void onExitConfirm() {
                LogUtils.d("SQ_Log", " ********onExitConfirm**退出确认*弹窗**** ");
                // No extras are attached; the action string alone signals the exit confirmation.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_EXIT.toString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onExtMessageReceived(Activity activity, String msg) {
                LogUtils.d("SQ_Log", "onExtMessageReceived=" + msg);

                try {
                    JSONObject data = new JSONObject(msg);
                    // type and action are read separately. The first two branches test type and
                    // the third tests action, so a message whose type matches neither still
                    // reaches the displayChanged check. A missing type yields an empty string, so
                    // type.equals cannot hit a null.
                    String type = data.optString("type");
                    String biz_data = data.optString("action", "");

                    if (type.equals("add_application")) {
                        //用户选择上传应用
                        Intent intent = new Intent(BaseCloudView.Events.EVENTS_UPLOAD_APP.toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    } else if (type.equals("sendMsgToApp")) {

                        // 读取cloudApp传来的消息
                        JSONObject finalData = data.optJSONObject("data");
                        // When the data field is absent or not a JSON object, the empty map is
                        // sent. For example, {"type":"sendMsgToApp"} still fires
                        // ReceivedMsgFromCloudApp, with no keys.
                        WritableMap map = Arguments.createMap();
                        if (finalData != null) {
                            map = BridgeJsonUtils.toWritableMap(finalData);
                        }
                        BridgeJsonUtils.sendEvent(context, "ReceivedMsgFromCloudApp", map);

                    } else if ("displayChanged".equals(biz_data)) {
                        // 分辨率大小变化
                        LogUtils.d("SQ_Log", "分辨率变化");
                        // The whole incoming object, including type and action, is converted and
                        // sent, not a nested field.
                        WritableMap map = BridgeJsonUtils.toWritableMap(data);
                        BridgeJsonUtils.sendEvent(context, "SqDisplayChanged", map);
                    }

                } catch (JSONException e) {
                    // A parse error is printed and the message is dropped without any broadcast or
                    // event.
                    e.printStackTrace();
                }

            }

        };
    }

    /**
     * 构建 StartConfig
     */
    public static StartConfig.Builder buildStartConfig(ReadableMap param) {
        // key and token are read without a hasKey check, unlike every optional field below.
        // pkgName falls back to an empty string. Note that the Builder constructor takes token
        // first, then key.
        String key = param.getString("key");
        String token = param.getString("token");
        String pkgName = param.hasKey("pkgName") ? param.getString("pkgName") : "";
        // Fixed text is logged for key and token, while pkgName is logged as received.
        Log.i("SQ--start--key", "***");
        Log.i("SQ--start--token", "***");
        Log.i("SQ--start--pkgName", pkgName);

        StartConfig.Builder builder = new StartConfig
                .Builder(token, key, pkgName);
        // secPkgName is seeded with pkgName so it has a value even when the optional key below is
        // absent. The later call overwrites it.
        builder.setSecPkgName(pkgName);  // 默认与 pkgName 相同

        // 如果字段存在就重新赋值
        if (param.hasKey("secPkgName")) {
            String secPkgName = param.getString("secPkgName");
            builder.setSecPkgName(secPkgName);
        }
        // Each block below follows one rule: the setter runs only when the key exists. An absent
        // key therefore leaves whatever the builder already holds, except for preInstallApp, which
        // has an else branch.
        if (param.hasKey("originalToken")) {
            builder.setOriginalToken(param.getString("originalToken"));
        }

        if (param.hasKey("userId")) {
            builder.setUserId(param.getString("userId"));
        }
        if (param.hasKey("userPhoneId")) {
            builder.setUserPhoneId(param.getString("userPhoneId"));
        }
        if (param.hasKey("orientation")) {//横竖屏显示
            // getInt reads the JS number as an int and passes it on unchanged.
            builder.setOrientation(param.getInt("orientation"));
        }
        if (param.hasKey("keepingTime")) {//调整连接的时长
            builder.setKeepingTime(param.getInt("keepingTime"));
        }
        if (param.hasKey("isQueue")) {//是否是队例
            builder.setQueue(param.getBoolean("isQueue"));
        }
        if (param.hasKey("mIdleTime")) {//自定义长时间未操作回调的时间
            builder.setIdleTime(param.getInt("mIdleTime"));
        }
        if (param.hasKey("mIdleBackgroundTime")) {//自定义后台未操作本回调的时间
            builder.setIdleBackgroundTime(param.getInt("mIdleBackgroundTime"));
        }

        if (param.hasKey("switchCloudPhone")) {
            builder.switchCloudPhone(param.getBoolean("switchCloudPhone"));
        }
        if (param.hasKey("isJoinUseLivePlayUI")) {//是否适配直播使用方案
            builder.setJoinLivePlayerUI(param.getBoolean("isJoinUseLivePlayUI"));
        }

        if (param.hasKey("screenshotInterval")) {//截图回调间隔
            builder.setScreenshotInterval(param.getInt("screenshotInterval"));
        }
        //应用本地测试上传
        if (param.hasKey("enableUploadAppTest")) {
            builder.enableUploadAppLocalTest(param.getBoolean("enableUploadAppTest"));
        }
        //是否开启设置默认显示系统栏功能
        if (param.hasKey("openSysBarDefault")) {
            builder.enableOpenSysBarDefault(param.getBoolean("openSysBarDefault"));
        }

        //设置每次云机连接的sharedToken字符串
        if (param.hasKey("sharedToken")) {
            builder.setSharedToken(param.getString("sharedToken"));
        }
        if (param.hasKey("spiltMultiTaskWindow")) {
            builder.enableSpiltMultiTaskWindow(param.getBoolean("spiltMultiTaskWindow"));
        }
        if (param.hasKey("enableFloatButtonRTTMs")) {
            builder.enableFloatButtonRTTMs(param.getBoolean("enableFloatButtonRTTMs"));
        }
        if (param.hasKey("disableTphdAuthCtrlInSdk")) {
            builder.disableTphdAuthCtrlInSdk(param.getBoolean("disableTphdAuthCtrlInSdk"));
        }
        if (param.hasKey("uploadAppBandwidth")) {
            builder.setUploadAppBandwidth(param.getInt("uploadAppBandwidth"));
        }
        if (param.hasKey("frameAspectType")) {
            // The int is an ordinal into FrameAspectType.values(), so the mapping follows the
            // enum's declaration order. For example, 0 picks the first constant. A value outside 0
            // to values().length-1 throws ArrayIndexOutOfBoundsException out of this method.
            builder.setFrameAspectType(FrameAspectType.values()[param.getInt("frameAspectType")]);
        }
        if (param.hasKey("protocol")) {
            builder.setProtocol(param.getInt("protocol"));
        }
        if (param.hasKey("phonePermissions")) {
            builder.setPhonePermissions(param.getString("phonePermissions"));
        }
        if (param.hasKey("isOpenSysBarByStretchScreen")) {
            builder.setOpenSysBarByStretchScreen(param.getBoolean("isOpenSysBarByStretchScreen"));
        }
        if (param.hasKey("disableBackKey")) {
            builder.disableBackKey(param.getBoolean("disableBackKey"));
        }
        if (param.hasKey("platform")) {
            // 0 selects SQC, and any other int, such as 1 or 5, selects CPC.
            // parseScreenshotDevices applies the same mapping to its platform field.
            builder.setPlatform(param.getInt("platform") == 0 ? SPlatform.PlatformType.SQC : SPlatform.PlatformType.CPC);
        }
        if (param.hasKey("bindStatus")) {
            builder.setBindStatus(param.getInt("bindStatus"));
        }

        if (param.hasKey("instanceId")) {
            builder.setInstanceId(param.getString("instanceId"));
        }
        if (param.hasKey("deviceId")) {
            builder.setDeviceId(param.getString("deviceId"));
        }
        if (param.hasKey("cloudRegionId")) {
            // The region id arrives as a string and is parsed to a long. For example, "12" becomes
            // 12L, and a non-numeric string throws NumberFormatException out of this method.
            builder.setRegionId(Long.parseLong(param.getString("cloudRegionId")));
        }

        if (param.hasKey("domainName")) {
            builder.setDomainName(param.getString("domainName"));
        }

        if (param.hasKey("gameConfig")) {
            builder.setGameConfig(param.getString("gameConfig"));
        }

        if (param.hasKey("osAppConfigs")) {
            // The nested JS map is converted into a string map by BridgeJsonUtils.toStringMap
            // before it reaches the builder.
            builder.setOsAppConfigs(BridgeJsonUtils.toStringMap(param.getMap("osAppConfigs")));
        }
        if (param.hasKey("enablePlayerInnerProgressBar")) {
            builder.setEnablePlayerInnerProgressBar(param.getBoolean("enablePlayerInnerProgressBar"));
        }
        if (param.hasKey("isShorcutLaunch")) {
            builder.setShorcutLaunch(param.getBoolean("isShorcutLaunch"));
        }
        // RN侧透传的直播房间信息，如操作者身份
        if (param.hasKey("expendParams")) {
            // Only three fields are copied, and role is renamed to roomMemberRole. setExpendParams
            // runs only when the nested map is non-null, so a present but null value leaves the
            // builder untouched.
            Bundle expendParams = new Bundle();
            ReadableMap expendParamsData = param.getMap("expendParams");
            if (expendParamsData != null) {

                // The three inner keys are read without hasKey checks, unlike the outer fields.
                expendParams.putInt("roomMemberRole", expendParamsData.getInt("role"));
                expendParams.putString("userDeviceShareRoomId", expendParamsData.getString("userDeviceShareRoomId"));
                expendParams.putString("userDeviceShareRoomMemberId", expendParamsData.getString("userDeviceShareRoomMemberId"));
                LogUtils.d("SQ_Log", "expendParams---" + expendParams.toString());

                builder.setExpendParams(expendParams);
            }
        }
        if (param.hasKey("enableLocalIME")) {
            builder.setEnableLocalIME(param.getBoolean("enableLocalIME"));
        }
        if (param.hasKey("setWallpaperUrl")) {
            builder.setWallpaperUrl(param.getString("setWallpaperUrl"));
        }
        // Unlike the other fields, preInstallApp always receives a value. When the key is absent,
        // an empty JSONArray is serialized, giving the two-character string "[]".
        if (param.hasKey("preInstallApp")) {
            builder.setPreInstallApp(param.getString("preInstallApp"));
        } else {
            LogUtils.d("SQ_Log", "preInstallApp 没传设置null");
            builder.setPreInstallApp(new JSONArray().toString());
        }

        if (param.hasKey("cloudType")) {
            // Worked mapping: 1 gives CLOUD_TYPE_APP, 2 gives CLOUD_TYPE_GAME, and 0 or 7 both
            // give CLOUD_TYPE_PHONE.
            int cloudType = param.getInt("cloudType");
            // 1: 云应用，2: 云游戏，其余: 云手机
            builder.setCloudType(cloudType != 1 ? cloudType != 2 ? CloudType.CLOUD_TYPE_PHONE : CloudType.CLOUD_TYPE_GAME
                    : CloudType.CLOUD_TYPE_APP);
        }

        // create() is called only to log the resulting values. The builder is returned, not this
        // config.
        StartConfig config = builder.create();
        LogUtils.d("SQ_Log", "startconfig-pkgName=" + config.getPkgName() + "--isShorcutLaunch=" + config.isShorcutLaunch());
        LogUtils.d("SQ_Log", "secPkgName-" + config.getSecPkgName());
        LogUtils.d("SQ_Log", "enableLocalIME-" + config.isEnableLocalIME());
        LogUtils.d("SQ_Log", "preInstallApp-" + config.getPreInstallApp());
        LogUtils.d("SQ_Log", "cloudType-" + config.getCloudType());
        return builder;
    }

    // 只负责把数据转换为 BusinessInfo
    public static BusinessInfo parseBusinessInfo(JSONObject reqData) {
        // optString with a null fallback leaves a missing field null rather than an empty string,
        // so callers can tell absent from empty.
        BusinessInfo info = new BusinessInfo();
        info.appLicenseId = reqData.optString("appLicenseId", null);
        info.serverToken = reqData.optString("serverToken", null);
        info.appKey = reqData.optString("appKey", null);
        info.proId = reqData.optString("proId", null);
        info.memId = reqData.optString("memId", null);
        info.domainName = reqData.optString("domainName", null);
        return info;
    }

    // 返回 true 表示该 message 已按 action 处理完毕
    public static boolean handleCallbackAction(int errorCode, String message, ReactApplicationContext context) {
        // A null or empty message returns false before any parsing is attempted.
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        try {
            JSONObject data = new JSONObject(message);
            String action = data.optString("action");
            String msg = data.optString("message");
            LogUtils.d("SQ_Log", "action=>" + action);
            // A true return means the action was recognised and handled here. False covers an
            // empty message, unparseable JSON, or an action with no branch that returns.
            if ("onLaunchSuccess".equals(action)) {
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_LOADEND.toString());
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
                return true;

            } else if ("onFailureConnect".equals(action)) {
                // optInt gives 0 when status is missing. msg is the top-level message string read
                // above.
                int status = data.optInt("status");
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_ERROR.toString());
                intent.putExtra("code", status);
                intent.putExtra("message", msg);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
                return true;

            } else if ("onChangePhone".equals(action)) {
            }


            // onUploadLocalApps and onAppUploading are acknowledged with true, and no other work
            // is done.
            if ("onUploadLocalApps".equals(action)) {
                return true;

            }

            if ("onAppUploading".equals(action)) {
                return true;

            }
            if ("onScreenshotUpdate".equals(action)) {

                // path and deviceId are read from the nested data object. deviceId is sent under
                // userPhoneId, matching the keys the onScreenshotUpdate callback uses.
                String url = data.optJSONObject("data").optString("path");
                String deviceId = data.optJSONObject("data").optString("deviceId");

                LogUtils.d("SQ_Log", "ACTION_SCREENSHOT_UPDATE ---> " + url);
                WritableMap map = Arguments.createMap();
                map.putString("userPhoneId", deviceId);
                map.putString("imgUrl", url);
                BridgeJsonUtils.sendEvent(context, "SqShotUploadListener", map);
                return true;

            }

            if ("onCloud2AppMessage".equals(action)) {
                LogUtils.d("SQ_Log", "截图回调");
                // The text comes from message.message in the nested object. It is sent on
                // SqRebootListener with only a msg key, the same shape as onRebootSuccess.
                String result = data.optJSONObject("message").optString("message");

                WritableMap map = Arguments.createMap();
                map.putString("msg", result);
                BridgeJsonUtils.sendEvent(context, "SqRebootListener", map);

            }

            if ("onUserPermission".equals(action)) {
                // The top-level message string is logged at error level, and nothing else is done
                // for this action.
                Log.e("SQ_Log", msg);
                return true;

            }
            if ("onStreamingData".equals(action)) {
                Log.i("SQ_Log", "callback streaming data ==>  " + msg);
                return true;

            }
            // Only logs. No token or key is refreshed here, and the true return only marks the
            // action as recognised.
            if ("onUpdateTokenAndRestart".equals(action)) {
                Log.i("SQ_Log", " 上层需要从业务主后台更新一下临时token & secret key");
                return true;

            }

        } catch (JSONException e) {
            // A parse error is printed and then falls through to return false.
            e.printStackTrace();
        }
        return false;
    }

    public static List<ScreenshotDevice> parseScreenshotDevices(JSONArray deviceInfos) {
        // The result is never null. A null array gives an empty list, and entries that are not
        // JSON objects are skipped, so [{...}, 5, {...}] yields two devices.
        List<ScreenshotDevice> devices = new ArrayList<>();
        if (deviceInfos != null) {
            for (int i = 0; i < deviceInfos.length(); i++) {
                JSONObject deviceJson = deviceInfos.optJSONObject(i);
                if (deviceJson != null) {
                    ScreenshotDevice device = new ScreenshotDevice();
                    // A missing platform defaults to 1 and so gives CPC; only an explicit 0 gives
                    // SQC. Missing string fields become empty strings, not null, unlike
                    // parseBusinessInfo.
                    device.platform = (deviceJson.optInt("platform", 1) == 0) ? SPlatform.PlatformType.SQC : SPlatform.PlatformType.CPC;
                    device.userPhoneId = deviceJson.optString("userPhoneId", "");
                    device.tempToken = deviceJson.optString("tempToken", "");
                    device.tempSecret = deviceJson.optString("tempSecret", "");
                    device.userId = deviceJson.optString("userId", "");
                    devices.add(device);
                }
            }
        }
        return devices;
    }
}
