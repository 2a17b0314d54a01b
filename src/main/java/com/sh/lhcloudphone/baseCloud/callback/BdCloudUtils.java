/*
 * Builds an SDK callback that turns cloud-phone events into local broadcasts and SDK settings. Two
 * small arrays, captured when the callback is created, carry state between events:
 * onRenderedFirstFrame and onVideoSizeChanged write the video size, onDecodeVideoType writes the
 * codec name, and onPlayInfo reads both to enrich its stats JSON. After init succeeds the callback
 * starts the phone with the serverToken from params, and after the first frame it applies the
 * camera, microphone and keyboard flags from the same params. Camera and microphone permission
 * requests are filtered by those flags and tracked per permission in a static map that every
 * created callback shares. Transparent messages go on to the optional listener.
 */
package com.sh.lhcloudphone.baseCloud.callback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.teltemex.sdk.LogUtils;
import com.nortetec.commonplaysdk.BgsSdk;
import com.nortetec.commonplaysdk.BgsSdkCallback;
import com.sh.lhcloudphone.sqCloud.BaseCloudView;

import app.sdk.CloudSdkManager;
import app.session.PermissionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BdCloudUtils {

    /**
     * Progress of one permission request; a permission with no map entry is treated like IDLE, so
     * the request goes ahead.
     */
    private enum PermissionState {
        IDLE, REQUESTING, DONE
    }

    /**
     * Keyed by the Android permission string and static, so all callbacks from createCallback
     * share one entry per permission.
     */
    private static final Map<String, PermissionState> permissionStates = new HashMap<>();

    /**
     * Package-private accessor that the anonymous callbacks and the permission callbacks use to
     * read and update the shared state.
     */
    static Map<String, PermissionState> getPermissionStates() {
        return permissionStates;
    }

    /**
     * Receives each transparent message that onTransparentMsg gets from the SDK.
     */
    public static interface TransparentMsgListener {
        void onTransparentMsg(int type, String data, String cloudphoneService);
    }


    /**
     * params is read when each event fires, not copied at creation; msgListener may be null, in
     * which case transparent messages are only logged.
     */
    public static BgsSdkCallback createCallback(
        ReactApplicationContext context,
        JSONObject params,
        TransparentMsgListener msgListener
    ) {

        // Arrays let the anonymous class change captured locals; before any size or codec event,
        // onPlayInfo reports "0x0" and an empty codec name.
        int[] videoSize = new int[]{0, 0};
        String[] codecName = new String[]{""};

        return new BgsSdkCallback() {

            @Override
            public void onBackupServer(String serverInfo) {
                LogUtils.d("SQ_Log", "==百度云==云手机支持的三线信息!==serverInfo=" + serverInfo);
            }

            @Override
            public void onCloudAppEvent(int type, int state) {
                LogUtils.d("SQ_Log", "==百度云==打开相册等云端app行为!==type=" + type + "-state-" + state);
            }

            @Override
            public void onConnectSuccess() {
                LogUtils.d("SQ_Log", "==百度云==连接成功!====");
            }

            @Override
            public void onControlVideo(int videoQuality, int fps) {
                LogUtils.d("SQ_Log", "==百度云==视频画质切换!==videoQuality=" + videoQuality + "--fps=" + fps);
            }

            @Override
            public void onGameScreenshots(String fileName, byte[] screenshot) {
                LogUtils.d("SQ_Log", "==百度云==云手机游戏截图!==fileName=" + fileName);
            }

            @Override
            public void onGameVideo(String fileUrl, String out, int duration) {
                LogUtils.d("SQ_Log", "==百度云==云手机游戏录屏!==fileUrl=" + fileUrl + "-fileName-" + out + "-fileLen-" + duration);
            }

            @Override
            public void onInitFail(int code, String msg) {
                LogUtils.d("SQ_Log", "==百度云==初始化云机失败!=code=" + code + "-s--" + msg);
            }

            @Override
            public void onInitSuccess() {
                //初始化百度云机SDK成功
                LogUtils.d("SQ_Log", "==百度云==初始化云机成功!====");

                BgsSdk bgsSdk = CloudSdkManager.getBgsSdk();

                // A missing serverToken is passed as an empty string.
                bgsSdk.startPhone(params.optString("serverToken", ""));

            }

            @Override
            public void onConnectFail(int code, String msg) {
                LogUtils.d("SQ_Log", "==百度云==连接失败!=code=" + code + "-s--" + msg);
                // Error events carry the SDK's code and message to receivers registered with
                // LocalBroadcastManager.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_ERROR.toString());
                intent.putExtra("code", code);
                intent.putExtra("message", msg);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onDisconnected(int errorCode) {
                LogUtils.d("SQ_Log", "==百度云==设备连接断开!====" + errorCode);
                // A disconnect reuses the error event, with the SDK's error code and a fixed
                // message.
                Intent intent=new Intent(BaseCloudView.Events.EVENTS_ERROR.toString());
                intent.putExtra("code",errorCode);
                intent.putExtra("message","设备连接断开");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onKeyboardType(int type) {
                LogUtils.d("SQ_Log", "==百度云==当前云机键盘类型回调!==type=" + type);
            }

            @Override
            public void onNavBarState(int state) {
                LogUtils.d("SQ_Log", "==百度云==当前云机导航栏状态回调!==state=" + state);
            }

            @Override
            public void onOutputBright(float state) {
                LogUtils.d("SQ_Log", "==百度云==亮度!==bright=" + state);
            }

            @Override
            public void onOutputClipper(String str) {
                LogUtils.d("SQ_Log", "==百度云==粘贴板回调!==str=" + str);
                // Forwards the cloud clipboard text under the extra "text".
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_CLIP_CHANGE.toString());
                intent.putExtra("text",str);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onPlayInfo(String info) {
                LogUtils.d("SQ_Log", "==百度云==投屏时的统计信息!====" + info);
                try {
                    // Adds rtt as a string copy of delayTime (empty if absent), plus size and
                    // codec, e.g. delayTime 35 after a 720x1280 H264 first frame gives rtt "35",
                    // resolution "720x1280", codecName "H264".
                    JSONObject object = new JSONObject(info);
                     object.put("rtt",object.optString("delayTime",""));
                    object.put("resolution", videoSize[0] + "x" + videoSize[1]);
                    object.put("codecName", codecName[0]);
                    info = object.toString();
                }catch (JSONException e){

                }
                // If info was not valid JSON, the exception leaves info as the SDK sent it, so the
                // profile event still goes out.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_PROFILE.toString());
                intent.putExtra("profile",info);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onCloudNotify(int type, String data) {
            }

            @Override
            public void onDecodeVideoType(int videoDecodeType) {
                LogUtils.d("SQ_Log", "==百度云==当前视频解码类型!==type=" + videoDecodeType);
                // Type 10 maps to "H265" and any other value to "H264"; onPlayInfo reads this.
                codecName[0] = videoDecodeType == 10 ? "H265" : "H264";
            }

            @Override
            public void onRemoteKeyboardActive(boolean active) {
            }

            @Override
            public void onReconnecting(int time) {
                LogUtils.d("SQ_Log", "==百度云=正在重连==第几次尝试重连:" + time);
            }

            @Override
            public void onRenderedFirstFrame(int width, int height) {
                LogUtils.d("SQ_Log", "==百度云==渲染第一帧时回调!==width=" + width + "--height=" + height);
                // Stored so later onPlayInfo stats can report the resolution.
                videoSize[0] = width;
                videoSize[1] = height;
                // Signals that the first frame is shown, with its dimensions.
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_LOADEND.toString());
                intent.putExtra("width",width);
                intent.putExtra("height",height);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // Each flag defaults to false when params lacks it.
                boolean enableCamera = params.optBoolean("enableCamera",false);
                boolean enableMicrophone = params.optBoolean("enableMicrophone",false);
                boolean enableLocalIME = params.optBoolean("enableLocalIME",false);
                BgsSdk bgsSdk = CloudSdkManager.getBgsSdk();


                // 安全检查：确保 SDK 实例已初始化
                if (bgsSdk == null) {
                    return;
                }

                // Applied only after the first frame, and only when the SDK instance exists.
                bgsSdk.setUseSdkCollectVideo(enableCamera);
                bgsSdk.setUseSdkCollectAudio(enableMicrophone);
                // Inverted: enableLocalIME true turns the remote keyboard off, and false turns it
                // on.
                bgsSdk.setRemoteKeyboardActive(!enableLocalIME);


            }

            @Override
            public void onRequestPermission(String permissionType) {
                LogUtils.d("SQ_Log", "==百度云==运行需要权限!==permissionType=" + permissionType);

                // 读取配置，决定是否需要处理该权限
                boolean enableCamera = params.optBoolean("enableCamera", false);
                boolean enableMicrophone = params.optBoolean("enableMicrophone", false);

                // Only CAMERA and RECORD_AUDIO are requested, each only when its flag is true; any
                // other type returns at once.
                if (Manifest.permission.CAMERA.equals(permissionType)) {
                    if (!enableCamera) {
                        LogUtils.d("SQ_Log", "配置未启用摄像头，忽略权限申请");
                        return;
                    }
                } else if (Manifest.permission.RECORD_AUDIO.equals(permissionType)) {
                    if (!enableMicrophone) {
                        LogUtils.d("SQ_Log", "配置未启用麦克风，忽略权限申请");
                        return;
                    }
                } else {
                    LogUtils.d("SQ_Log", "非摄像头/麦克风权限，不处理: " + permissionType);
                    return;
                }

                // With no current Activity the method returns before changing the state map, so a
                // later call for the same permission can still request it.
                Activity activity = context.getCurrentActivity();

                // 空指针检查
                if (activity == null) {
                    LogUtils.e("SQ_Log", "Activity 为 null，无法申请权限");
                    return;
                }

                // A null entry means this permission has not been requested yet, so the request
                // goes ahead.
                PermissionState state = BdCloudUtils.getPermissionStates().get(permissionType);
                if (state == PermissionState.REQUESTING) {
                    LogUtils.d("SQ_Log", "权限请求中，忽略重复: " + permissionType);
                    return;
                } else if (state == PermissionState.DONE) {
                    LogUtils.d("SQ_Log", "权限已处理过，忽略: " + permissionType);
                    return;
                }
                // Set before the asynchronous request so that repeat calls arriving while the
                // dialog is open are dropped.
                BdCloudUtils.getPermissionStates().put(permissionType, PermissionState.REQUESTING);

                String[] permissions = new String[] {permissionType};
                PermissionHelper.getInstance().requestPermissions(activity, permissions, new PermissionHelper.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        // Every outcome marks DONE, so later calls for this permission are ignored
                        // whether or not it was granted.
                        BdCloudUtils.getPermissionStates().put(permissionType, PermissionState.DONE);
                        LogUtils.d("SQ_Log", "权限已授权: " + permissionType);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        BdCloudUtils.getPermissionStates().put(permissionType, PermissionState.DONE);
                        LogUtils.d("SQ_Log", "权限被拒绝: " + deniedPermissions);
                    }

                    @Override
                    public void onPermanentlyDenied(List<String> permanentlyDeniedPermissions) {
                        BdCloudUtils.getPermissionStates().put(permissionType, PermissionState.DONE);
                        LogUtils.d("SQ_Log", "权限永久拒绝: " + permanentlyDeniedPermissions);
                    }
                });
            }

            @Override
            public void onScreenRotation(int rotation) {
                LogUtils.d("SQ_Log", "==百度云==游戏屏幕方向!====" + rotation);
                Intent intent = new Intent(BaseCloudView.Events.EVENTS_ORIENTSTION.toString());
                // Rotation 1 becomes orientation 0, and any other value becomes 1.
                intent.putExtra("orientation",rotation == 1 ? 0 : 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onSensorInput(int inputType, int state, String jsonParam) {
                LogUtils.d("SQ_Log", "inputType=" + inputType + "-state-" + state + "-jsonParam-" + jsonParam);
            }

            @Override
            public void onStopped() {
                LogUtils.d("SQ_Log", "==百度云==设备断开连接成功!====");
            }

            @Override
            public void onStreamingProtocol(int protocolType) {
                LogUtils.d("SQ_Log", "==百度云==推流协议!==protocolType=" + protocolType);
            }

            @Override
            public void onSupportMsgEncryptTypes(List<Integer> list) {
            }

            @Override
            public void onTelphoneCall(String phone) {
            }

            @Override
            public void onTransparentMsg(int type, String data, String cloudphoneService) {
                LogUtils.d("SQ_Log", "==百度云==云手机透传信息给SDK!==type=" + type + "--data=" + data + "-云手机service=" + cloudphoneService);
                // With no listener, the message is only logged.
                if (msgListener != null) {
                    msgListener.onTransparentMsg(type, data, cloudphoneService);
                }
            }

            @Override
            public void onTransparentMsgFail(int type, String data, String cloudphoneService) {
                LogUtils.d("SQ_Log", "==百度云==SDK透传信息给云手机失败!==type=" + type + "--data=" + data + "-云手机service=" + cloudphoneService);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                LogUtils.d("SQ_Log", "==百度云==视频宽高改变时回调!==width=" + width + "--height=" + height);
                // Keeps the stored size current for the resolution that onPlayInfo reports.
                videoSize[0] = width;
                videoSize[1] = height;
            }
        };
    }
}
