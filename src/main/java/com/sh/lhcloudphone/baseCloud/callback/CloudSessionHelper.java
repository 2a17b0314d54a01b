/*
 * Turns cloud phone session events from the Tencent TcrSession SDK into UI broadcasts, listener
 * callbacks and follow-up session actions. After the SDK reports STATE_INITED, connectPhone opens
 * the configured instance. STATE_CONNECTED then switches the input method and notifies the
 * listener, while camera and microphone events go through requestAvPermissions, whose
 * PermissionHelper callbacks turn on local video or audio. Each observer keeps two pieces of
 * captured state: the last screen size, which SCREEN_CONFIG_CHANGE writes and CLIENT_STATS reads,
 * and an input-active flag, which INPUT_STATE_CHANGE writes and which mutes clipboard events.
 * Errors reach the UI through sendErrorBroadcast as a code and a message.
 */
package com.sh.lhcloudphone.baseCloud.callback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.sqCloud.BaseCloudView;
import com.tencent.tcr.sdk.api.TcrSdk;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.data.ScreenConfig;
import com.tencent.tcr.sdk.api.data.StatsInfo;

import app.sdk.CloudSdkManager;
import app.session.EventBroadcaster;
import app.session.GsonHolder;
import app.session.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TcrSession.Observer （云手机会话）创建与连接工具类。
 * 负责：
 * 构造并返回对会话事件的回调实现；
 * 连接指定 userPhoneId 的云手机；
 * 请求音视频权限并启用本地音视频；
 * 必要时向 UI 层发送事件广播。
 */
public class CloudSessionHelper {

    /**
     * 会话事件监听接口
     */
    public interface CloudEventListener {
        /**
         * Invoked only after the load-end event has been broadcast and the IME mode switched, so
         * an implementation can rely on both having happened.
         */
        void onConnected(); // 会话连接成功时回调

        /**
         * Receives the cloud input text, its raw field_type string and start_index; when
         * start_index is absent the position defaults to the text length, e.g. text "abc" gives 3.
         */
        void onInputChanged(String text, String type, int position);

        /**
         * Called after screenInfo has been updated and the orientation requested, and only when a
         * current Activity exists.
         */
        void onScreenConfigChanged(ScreenConfig screenConfig);
    }

    /**
     * 创建并返回一个 TcrSession.Observer 实例，用于统一处理 SDK（TcrSession）的事件回调。
     *
     * @param context   React Native 应用上下文
     * @param sdkConfig 初始化配置参数
     * @param listener  可选事件监听器，用于回调上层
     * @return TcrSession.Observer 实例
     */
    public static TcrSession.Observer createObserver(ReactApplicationContext context, JSONObject sdkConfig, CloudEventListener listener) {
        // Holds width and height of the latest screen config; it starts at 0x0, so stats arriving
        // before any SCREEN_CONFIG_CHANGE report a resolution of "0x0".
        final int[] screenInfo = new int[2]; // 数组兼容lambda

        // 重试逻辑处理
        final Handler handler = new Handler(Looper.getMainLooper());
        final int[] retryCount = {0};
        final int MAX_RETRY = 3;
        final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (retryCount[0] < MAX_RETRY) {
                    retryCount[0]++;
                    LogUtils.d("SQ_TX_log", "连接超时，开始第 " + retryCount[0] + " 次重试...");
                    connectPhone(context, sdkConfig); // 尝试再次连接
                    handler.postDelayed(this, 4000); // 4秒后继续下次判断
                } else {
                    LogUtils.e("SQ_TX_log", "重试超过 " + MAX_RETRY + " 次，连接失败");
                    sendErrorBroadcast(context, 10001, "连接超时，请重新退出重试或联系客服");
                }
            }
        };
        // True from a "normal_input" event until an "unfocused" event; while it is true, clipboard
        // sync events are dropped. Each observer created here has its own flag.
        boolean[] isInputActive = {false};
        // One observer per call, closing over context, sdkConfig, listener and the arrays above,
        // so state is not shared between observers.
        return new TcrSession.Observer() {
            @Override
            public void onEvent(TcrSession.Event event, Object data) {
                // Serialized once per event with Gson; CLIENT_STATS and CAI_CLIPBOARD parse this
                // JSON, while input, camera and mic events parse String.valueOf(data) instead.
                String dataJson = GsonHolder.getGson().toJson(data);
                // Read at event time and may be null; CLIENT_IDLE and the permission requests use
                // this value, whereas the withSession lambdas receive their own targetSession.
                TcrSession session = CloudSdkManager.getSession();
                LogUtils.d("SQ_TX_log", "event->" + event.toString() + "--data=>" + dataJson);
                switch (event) {
                    // 实例初始化完成事件 └─> 连接到云手机会话
                    case STATE_INITED:
                        LogUtils.d("SQ_TX_log", "本地会话对象初始化完成");
                        // The connection starts only after the SDK reports local initialization,
                        // so connectPhone is not called before the session object is ready.
                        connectPhone(context, sdkConfig);
                        break;
                    // 会话连接成功事件
                    case STATE_CONNECTED:
                        LogUtils.d("SQ_TX_log", "成功和指定的云手机建立连接");
                        EventBroadcaster.send(context, BaseCloudView.Events.EVENTS_LOADEND);
                        // 切换本地或云端输入法
                        boolean local = sdkConfig.optBoolean("enableLocalIME", false);
                        LogUtils.d("SQ_Log", "enableLocalIME--" + local);
                        TcrSdk.getInstance().getAndroidInstance().switchIME(local ? "local" : "cloud");
                        boolean enableMicrophone = sdkConfig.optBoolean("enableMicrophone", false);
                        LogUtils.d("SQ_Log", "enableMicrophone=>" + enableMicrophone);
                        // 通知监听器会话连接成功
                        if (listener != null) {
                            listener.onConnected();
                        }
                        break;
                    // 会话重连事件
                    case STATE_RECONNECTING:
                        LogUtils.d("SQ_TX_log", "重连中...");
                        // Reconnection is only reported to the UI here; no connect call is made
                        // for this state.
                        EventBroadcaster.send(context, BaseCloudView.Events.EVENTS_RETRY);
                        break;
                    // 会话连接关闭
                    case STATE_CLOSED:
                        LogUtils.d("SQ_TX_log", "会话关闭");
                        try {
                            // Data is expected to be an Integer; any other type throws, the
                            // exception is swallowed, and no error broadcast is sent. Code 104005
                            // also ends without a broadcast, while every other code is forwarded
                            // with a fixed message.
                            int errorCode = (int) data;
                            if (errorCode == 104005) {
                                break;
                            }
                            sendErrorBroadcast(context, errorCode, "连接云手机失败，请重试");
                        } catch (Exception e) {
                        }
                        break;
                    case CLIENT_STATS://客户端状态信息
                        LogUtils.d("SQ_TX_log", "性能数据");
                        StatsInfo statsInfo = (StatsInfo) data;
                        // A zero rtt skips the whole report, so no profile event is broadcast for
                        // that sample.
                        if (statsInfo.rtt == 0) {
                            break;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(dataJson);
                            if (jsonObject.has("rtt")) {
                                int rtt = jsonObject.optInt("rtt", 0);
                                // rtt is replaced by half the raw value using integer division and
                                // the raw value is kept as rtt2, e.g. raw 81 gives rtt 40 and rtt2
                                // 81.
                                jsonObject.put("rtt", rtt / 2);
                                jsonObject.put("rtt2", rtt);
                            }
                            // Taken from the last screen config, e.g. width 1080 and height 1920
                            // give "1080x1920".
                            jsonObject.put("resolution", screenInfo[0] + "x" + screenInfo[1]);
                            dataJson = jsonObject.toString();
                        } catch (JSONException e) {
                        }

                        // If JSON parsing failed, the unmodified Gson text is still sent.
                        EventBroadcaster.send(context, BaseCloudView.Events.EVENTS_PROFILE, "profile", dataJson);
                        break;
                    case CLIENT_IDLE://当前用户长时间未操作屏幕，断开连接
                        LogUtils.d("SQ_TX_log", "客户端空闲");
                        if (session != null) {
                            // Streaming is paused before the error broadcast; when session is
                            // null, only the broadcast is sent.
                            session.pauseStreaming();
                        }
                        sendErrorBroadcast(context, 196614, "长时间未操作，连接断开");
                        break;
                    case CLIENT_LOW_FPS://低帧率
                        // 暂时无上报
                        LogUtils.d("SQ_TX_log", "客户端低帧率");
                        break;
                    case SCREEN_CONFIG_CHANGE:
                        LogUtils.d("SQ_TX_log", "屏幕配置改变");
                        ScreenConfig newConfig = (ScreenConfig) data;
                        Activity activity = context.getCurrentActivity();
                        // The size is stored even when no Activity is available, so later stats
                        // still report the current resolution.
                        if (newConfig != null) {
                            screenInfo[0] = newConfig.screenWidth;
                            screenInfo[1] = newConfig.screenHeight;
                        }
                        if (activity == null) {
                            break;
                        }
                        int orientation;
                        // 判断当前屏幕方向并设置对应的 Activity 方向
                        if (newConfig.screenHeight > newConfig.screenWidth) {//竖屏
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            orientation = 1;  // 1 表示竖屏
                        } else {//横屏
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                            orientation = 0;  // 0 表示横屏
                        }

                        // Sent after the Activity orientation request, carrying the 1/0 code under
                        // the key "orientation".
                        EventBroadcaster.send(context, BaseCloudView.Events.EVENTS_ORIENTSTION, "orientation", orientation);

                        if (listener != null) {
                            listener.onScreenConfigChanged(newConfig);
                        }
                        break;
                    case VIDEO_STREAM_CONFIG_CHANGED://视频流配置改变
                        LogUtils.d("SQ_TX_log", "视频流配置改变");
                        break;
                    case CAI_TRANS_MESSAGE://应用透传消息，透传消息格式为JSON
                        LogUtils.d("SQ_TX_log", "应用透传消息");
                        break;
                    case CAI_SYSTEM_USAGE://系统负载信息
                        LogUtils.d("SQ_TX_log", "云手机负载信息");
                        break;
                    case CAI_CLIPBOARD://剪贴板同步
                        LogUtils.d("SQ_TX_log", "剪贴板同步");
                        // Clipboard events are ignored while a cloud input field is focused.
                        if (isInputActive[0]) {
                            break;
                        }
                        try {
                            JSONObject clipJson = new JSONObject(dataJson);
                            String clipText = clipJson.optString("text", "");
                            // Missing or empty text produces no event.
                            if (!clipText.isEmpty()) {
                                EventBroadcaster.send(context, BaseCloudView.Events.EVENTS_CLIP_CHANGE, "text", clipText);
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    case CAI_NOTIFICATION://通知消息
                        LogUtils.d("SQ_TX_log", "收到通知消息");
                        break;
                    case CAI_SYSTEM_STATUS://系统状态
                        LogUtils.d("SQ_TX_log", "系统状态更新");
                        break;
                    case INPUT_STATE_CHANGE://输入框状态变化
                        LogUtils.d("SQ_TX_log", "输入框状态");
                        try {
                            JSONObject json = new JSONObject(String.valueOf(data));
                            String fieldType = json.optString("field_type", "");
                            LogUtils.d("SQ_TX_log", "field_type--" + fieldType);
                            String textContent = json.optString("text", "");
                            // The default is computed from text, so it is evaluated before
                            // fieldType matters, e.g. text "hello" with no start_index gives 5.
                            int textContentIndex = json.optInt("start_index", textContent.length());
                            if ("normal_input".equals(fieldType)) {
                                // Field types other than these two leave the flag unchanged but
                                // are still passed to the listener.
                                isInputActive[0] = true;
                            } else if ("unfocused".equals(fieldType)) {
                                isInputActive[0] = false;
                            }
                            if (listener != null) {
                                listener.onInputChanged(textContent, fieldType, textContentIndex);
                            }
                        } catch (Exception e) {
                            LogUtils.e("SQ_TX_log", "gs-" + e.getMessage());
                        }
                        break;
                    case CAMERA_STATUS_CHANGED:
                        LogUtils.d("SQ_TX_log", "摄像头状态变化");
                        try {
                            JSONObject result = new JSONObject(String.valueOf(data));
                            String status = result.optString("status", "");
                            // Defaults of 720x1280 apply when the event omits width or height.
                            int pWidth = result.optInt("width", 720);
                            int pHeight = result.optInt("height", 1280);
                            // Only "close" disables local video; any other status, including an
                            // empty one, reconfigures the video profile. front is true only for
                            // "open_front".
                            if ("close".equals(status)) {
                                CloudSdkManager.withSession(targetSession -> {
                                    targetSession.setEnableLocalVideo(false);
                                });
                            } else {
                                boolean front = "open_front".equals(status);
                                CloudSdkManager.withSession(targetSession -> {
                                    // Uses the session captured at event time rather than
                                    // targetSession, and asks only for the camera. When
                                    // enableCamera is false, the permission request does nothing,
                                    // but the video profile is still set.
                                    requestAvPermissions(session, context.getCurrentActivity(), sdkConfig.optBoolean("enableCamera", false), false);
                                    targetSession.setLocalVideoProfile(pWidth, pHeight, 25, 2000, 2000, front);
                                });
                            }
                        } catch (JSONException e) {

                        }
                        break;
                    case MIC_STATUS_CHANGED://麦克风状态变化
                        LogUtils.d("SQ_TX_log", "麦克风状态变化");
                        try {
                            JSONObject result = new JSONObject(String.valueOf(data));
                            String micStatus = result.optString("status", "");
                            // Only the exact status "open" requests the microphone, and only when
                            // enableMicrophone is set; every other status disables local audio.
                            if ("open".equals(micStatus)) {
                                requestAvPermissions(session, context.getCurrentActivity(), false, sdkConfig.optBoolean("enableMicrophone", false));
                            } else {
                                CloudSdkManager.withSession(targetSession -> {
                                    targetSession.setEnableLocalAudio(false);
                                });
                            }
                        } catch (JSONException e) {

                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 连接到指定的云手机实例
     *
     * @param context   React Native 应用上下文，用于发送错误广播
     * @param sdkConfig 初始化 SDK 时传入的配置
     */
    public static void connectPhone(ReactApplicationContext context, JSONObject sdkConfig) {
        // Each precondition failure below only logs and returns, so the UI receives no error event
        // for these cases.
        TcrSession session = CloudSdkManager.getSession();
        if (session == null) {
            LogUtils.e("SQ_TX_log", "TcrSession 未初始化");
            return;
        }
        if (sdkConfig == null) {
            LogUtils.e("SQ_TX_log", "sdkConfig 为空");
            return;
        }
        // The instance is identified by the config key vendorInstanceCode; an absent key yields
        // "", which is rejected below.
        String userPhoneId = sdkConfig.optString("vendorInstanceCode", "");
        if (TextUtils.isEmpty(userPhoneId)) {
            LogUtils.d("SQ_TX_log", "userPhoneId 为空，无法连接云手机");
            return;
        }
        // Requests a single instance. A false result is reported with code -1, while true is only
        // logged as in progress; completion arrives later as STATE_CONNECTED.
        boolean accessC = session.access(Collections.singletonList(userPhoneId), false);
        if (!accessC) {
            LogUtils.e("SQ_TX_log", "连接云手机失败，请重试");
            sendErrorBroadcast(context, -1, "连接云手机失败，请重试");
        } else {
            LogUtils.d("SQ_TX_log", "正在连接云手机: " + userPhoneId);
        }
    }

    /**
     * 根据 SDK 配置动态请求音视频权限，并只启用已授权的部分。
     *
     * @param session              TcrSession 实例
     * @param activity             当前 Activity
     * @param enableCamera         是否希望启用摄像头
     * @param enableMicrophone     是否希望启用麦克风
     */
    public static void requestAvPermissions(TcrSession session, Activity activity, boolean enableCamera, boolean enableMicrophone) {
        // A null session or Activity skips the request silently, and nothing is enabled.
        if (session == null) {
            LogUtils.d("SQ_Log", "Session is null, skip requesting AV permissions.");
            return;
        }

        if (activity == null) {
            LogUtils.d("SQ_Log", "Activity is null, cannot request permissions.");
            return;
        }

        // Contains only the permissions the caller asked for, so the callbacks below never touch a
        // device that was not requested.
        List<String> permissions = new ArrayList<>();
        if (enableCamera) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (enableMicrophone) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        // With both flags false, nothing is requested and the current local audio/video state is
        // left as it is.
        if (permissions.isEmpty()) {
            LogUtils.d("SQ_Log", "No permissions to request.");
            return;
        }


        // None of the callbacks disables anything; they only turn on devices that were requested
        // and not refused.
        PermissionHelper.getInstance().requestPermissions(activity, permissions.toArray(new String[0]), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                LogUtils.d("SQ_Log", "所有权限已授权: " + permissions);
                // 所有请求的权限都已授权，可以安全地启用本地音视频
                if (enableCamera) {
                    session.setEnableLocalVideo(true);
                    LogUtils.d("SQ_Log", "已启用本地视频");
                }
                if (enableMicrophone) {
                    session.setEnableLocalAudio(true);
                    LogUtils.d("SQ_Log", "已启用本地音频");
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                LogUtils.d("SQ_Log", "部分权限被拒绝: " + deniedPermissions);
                // 部分权限被拒绝，只启用已被授权的功能
                if (enableCamera && !deniedPermissions.contains(Manifest.permission.CAMERA)) {
                    // 摄像头权限未被拒绝，可以启用
                    session.setEnableLocalVideo(true);
                }
                if (enableMicrophone && !deniedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    // 麦克风权限未被拒绝，可以启用
                    session.setEnableLocalAudio(true);
                }
            }

            @Override
            public void onPermanentlyDenied(List<String> permanentlyDeniedPermissions) {
                // Permanently denied permissions enable nothing, and the UI receives no error
                // event.
                LogUtils.d("SQ_Log", "权限永久拒绝: " + permanentlyDeniedPermissions);
            }
        });
    }

    /**
     * Uses LocalBroadcastManager directly instead of EventBroadcaster: the Intent action is the
     * string form of EVENTS_ERROR, with an int extra "code" and a String extra "message", and it
     * reaches only receivers registered in this process.
     */
    private static void sendErrorBroadcast(ReactApplicationContext context, int code, String message) {
        Intent intent = new Intent(BaseCloudView.Events.EVENTS_ERROR.toString());
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
