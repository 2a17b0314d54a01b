/*
 * Runs the cloud streaming player as one lazily created service on top of the base player. It
 * launches streams with a permissions value derived from the request bundle, and turns native
 * notifications and errors into UI messages and client failure callbacks. Retries run on the main
 * looper: scheduleRetry posts retryRunnable, which re-registers handlers and calls doRetry to
 * relaunch directly or through the queue, unless the shared static retryStopped flag is set. Room
 * control actions run on the thread pool, and each one sends a JSON reply through roomInfoUpdate.
 * startRegistrations runs on every launch and retry to install the player listener and the room
 * message handlers.
 */
package com.zallevan.client.player;

import com.zallevan.client.trace.logs.LogUploader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IPlayerTouchEventListener;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.exception.ForceCloseException;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.launch.adapter.AliWyCloudAdapter;
import com.zallevan.client.queue.QueueManager;
import com.zallevan.client.request.PlayerRequestFactory;

import com.zallevan.client.trace.ElkCpcStreamTracer;

import com.zallevan.client.utils.Utils;
import com.zallevan.client.utils.upload.OBSUploader;
import com.cylara.acsdk.SdkHelper;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.adapter.AcsPlayerAdapter;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.ChannelHelper;
import com.cylara.acsdk.helper.MessageHelper;
import com.cylara.acsdk.helper.StatsHelper;
import com.cylara.acsdk.media.ResultCallback;
import com.cylara.acsdk.player.BasePlayerService;
import com.cylara.acsdk.player.PlayerListener;
import com.cylara.acsdk.player.PlayerStream;
import com.cylara.acsdk.player.StreamListener;
import com.cylara.acsdk.player.TouchListener;
import com.cylara.acsdk.widget.PermissionListener;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.sq.sdk.cloudgame.R;
import com.sqtech.client.playerextra.PlayerExtra;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor is private, so the holder instance is the only service. connected and
 * retryStopped are static, so every reader sees the same flags. lastBundle starts null and is
 * filled only by retryRunnable. streamReady follows native codes 14 and 13. streamExtra is created
 * once, on the main thread, by startRegistrations.
 */
final public class AcsPlayerService extends BasePlayerService
        implements PlayerListener, PlayerExtra.Callback {

    private static final String TAG = "AcsPlayerService";

    // 记录连接状态
    private static volatile AtomicBoolean connected = new AtomicBoolean(false);
    // 停止重连
    private static volatile AtomicBoolean retryStopped = new AtomicBoolean(false);
    // 上次重连用的参数
    private Bundle lastBundle;
    // 玩家交互功能
    private final CloudAppClientInternal cloudAppClientInternal = new CloudAppClientInternal();
    // 主线程的处理
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 流是否准备好
    private AtomicBoolean streamReady = new AtomicBoolean(false);
    // 处理自定义扩展消息的类
    private PlayerExtra streamExtra = null;
    // 是否被终止了
    private AtomicBoolean terminateFlag = new AtomicBoolean(false);

    /**
     * 单例
     * Lazy loaded singleton
     * */
    public static class SingletonHolder {
        /**
         * The JVM creates this on the first access to the holder class and does so only once, even
         * under concurrent calls, so getInstance hands back the same service every time.
         */
        public static final AcsPlayerService instance = new AcsPlayerService();
    }

    public static AcsPlayerService getInstance() {
        return AcsPlayerService.SingletonHolder.instance;
    }

    // 构造函数
    private AcsPlayerService() {
    }

    /**
     * 重试函数
     * */
    private Runnable retryRunnable = new Runnable() {
        // Runs on the main looper after the delay set in scheduleRetry. It repeats the pause, -1
        // and stop checks that doRetry makes, so a stopRetry call made during the delay ends
        // playback instead of starting a reconnection.
        @Override
        public void run() {
            // 判断重连是否暂停
            if (isRetryPaused()) {
                Log.info(TAG, " retry paused ");
                return;
            }
            // 获取上次的错误码
            int lastRetryCode = RetryHelper.getInstance().getLastRetryCode();
            // A last retry code of -1 counts as nothing to retry, so the runnable returns without
            // stopping playback or relaunching.
            if (-1 == lastRetryCode) {
                Log.info(TAG, " lastRetryCode  is -1 , no handle  ");
                return;
            }
            // Once stopRetry has set the shared flag, a pending run stops playback rather than
            // reconnecting.
            if (getRetryStopped().get()) {
                Log.info(TAG, " stop , no handle  ");
                // 表示需要结束
                stopPlayback();
                return;
            }
            // 获取参数
            Bundle b = PlayerRequestFactory.getRequest().getBundle();
            Log.info(TAG, " RetryRunnable begin lastBundle " + b);
            // lastBundle starts null. An empty Bundle is created here so that doRetry has an
            // object to copy from when the current request bundle is null or empty.
            if (null == getLastBundle(AcsPlayerService.this)) {
                AcsPlayerService.setLastBundle(AcsPlayerService.this, new Bundle());
            }
            // Cleared and refilled, not replaced, so the same Bundle object always holds only the
            // latest non-empty request values.
            if (b != null && b.size() > 0) {
                getLastBundle(AcsPlayerService.this).clear();
                getLastBundle(AcsPlayerService.this).putAll(b);
            }
            Log.info(TAG, " RetryRunnable  lastRetryCode " + lastRetryCode);
            // The stream-switch helper receives the recorded code twice, and its result replaces
            // the code later passed to callbackRetryToUi.
            lastRetryCode = Rtsa2StreamHelper.getInstance().doTerminateRetryPrefer(RetryHelper.getInstance().getLastRetryCode(), lastRetryCode);
            // 重新注册监听
            AcsPlayerService.getInstance().startRegistrations(true);
            // 重新发起流程
            retryInstance(AcsPlayerService.this);
            // Posted after the relaunch has been started. Through postUiMessage it goes through
            // the main looper when no separate UI handler is set.
            AcsPlayerService.this.postUiMessage(5014, null);
            // 通知 ws 信息
            CloudAppClientInternal.callbackRetryToUi(lastRetryCode);
        }
    };

    /**
     * Static entry that lets the anonymous runnable, and callers outside the class, reach the
     * private doRetry.
     */
    public static void retryInstance(final AcsPlayerService service) {
        service.doRetry();
    }

    /**
     * Returns the live shared flag object, not a copy of its value, so a caller can read or set it
     * directly.
     */
    public static AtomicBoolean getRetryStopped() {
        return retryStopped;
    }

    /**
     * 保存控制权数据
     * */
    private void saveSlotsInfoOld(String info) {
        // Called for native code 2101. The raw slot JSON is stored Base64-encoded under
        // slots_info_old, and commit writes it synchronously. A parse or storage exception is
        // printed and swallowed.
        try {
            Log.info(TAG, "onSlotsInfo = " + info);
            SharedPreferences sf = SdkHelper.getPrefs();
            SharedPreferences.Editor edt = sf.edit();
            String slotInfo = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
            edt.putString("slots_info_old", slotInfo).commit();

            JSONObject objInfo = new JSONObject(info);
            int code = objInfo.optInt("code");
            // Only a payload whose own code field is 2101 is forwarded as message 1209 with arg1
            // 0. saveSlotsInfo posts the same what with arg1 1, so arg1 tells the receiver which
            // path the message came from. optInt gives 0 for a missing code, so such a payload is
            // stored but not forwarded.
            if (2101 == code) {
                Log.info(TAG, objInfo.toString());
                Message message = new Message();
                message.obj = objInfo;
                message.what = 1209;
                message.arg1 = 0;
                AcsPlayerService.this.postMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在播放器线程延时刷新扩展组件
     */
    private void scheduleUiRefresh() {
        // Logs the calling thread. The refresh itself runs on the player handler's thread.
        Log.info(TAG, Thread.currentThread().toString());

        // When the player handler does not exist yet, no refresh is scheduled.
        Handler handler = AcsPlayerService.this.playerHandler;
        if (handler != null) {
            // Delayed by 600 ms. streamExtra is read again when the runnable fires, so an extra
            // created by startRegistrations after this call is still refreshed.
            handler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    if (null != getStreamExtra(AcsPlayerService.this)) {
                        getStreamExtra(AcsPlayerService.this).refresh();
                    }
                }
            }), 600);
        }
    }

    /**
     * A room permission request goes both to the UI, as message 10003, and to the client's
     * permission-request callback.
     */
    private void handleRoomInfo(String extra) {
        postUiMessage(10003, extra);
        CloudAppClientInternal.permissionRequest(extra);
    }

    /**
     * Relaunches from the current request bundle and falls back to lastBundle when that bundle is
     * null or empty. Its guards mirror those in retryRunnable, so direct callers of retryInstance
     * get the same pause, -1 and stop handling.
     */
    private void doRetry() {
        // 判断重连是否暂停
        if (isRetryPaused()) {
            Log.info(TAG, " doRetry retry paused ");
            return;
        }
        // 获取准备重连
        int lastRetryCode = RetryHelper.getInstance().getLastRetryCode();
        // 表示 lastRetryCode 不正确
        if (-1 == lastRetryCode) {
            Log.info(TAG, " doRetry  lastRetryCode  is -1 , no handle  ");
            return;
        }
        // 判断是否停止
        if (retryStopped.get()) {
            Log.info(TAG, " doRetry stop , no handle  ");
            // 停止
            stopPlayback();
            return;
        }
        // 记录时间
        Log.info(TAG, "PlayerLauncher doRetry start " + System.currentTimeMillis());
        // Resets the launcher start time. The second first-key-frame timing log in
        // handleNativeNotify then measures from this retry.
        PlayerLauncher.getInstance().startTime = System.currentTimeMillis();
        // 准备启动参数
        Bundle b = new Bundle();
        // Values are copied into a fresh Bundle, so the retry flag added below never lands in the
        // request bundle or in lastBundle.
        if (PlayerRequestFactory.getRequest().getBundle() == null || PlayerRequestFactory.getRequest().getBundle().size() == 0) {
            b.putAll(lastBundle);
        } else {
            b.putAll(PlayerRequestFactory.getRequest().getBundle());
        }
        Log.info(TAG, "doRetry IN");
        // Marks the launch as a retry for whichever path takes the bundle below.
        b.putBoolean("retry", true);
        Log.info(TAG, b.toString());
        b.getString("userId");
        String token = b.getString("token");
        String method = b.getString("method");
        Log.info(TAG, "method is " + method);
        // 放入method
        b.putString("method", method);
        // 判断启动的类型
        boolean useQueue = b.getBoolean("useQueue", false);
        // useQueue defaults to false, so a bundle without that key relaunches directly through
        // PlayerLauncher. With the key set to true, the bundle is enqueued with the application
        // context.
        if (!useQueue) {
            PlayerLauncher.getInstance().launch(b);
        } else {
            QueueManager.getInstance().enqueue(AppInfo.getContext(), b);
        }
    }

    /**
     * Passes a permission response JSON to the client's permission-result callback.
     */
    private void handleMessage(String message) {
        CloudAppClientInternal.permissionResult(message);
    }

    /**
     * 表示保存控制权信息
     * */
    private void saveSlotsInfo(String info) {
        // The preference is written before parsing. Invalid JSON therefore still leaves slots_info
        // stored, but skips both message 1209 (arg1 1) and the roomInfoUpdate call.
        try {
            Log.info(TAG, "onSlotsInfo = " + info);
            SharedPreferences sf = SdkHelper.getPrefs();
            SharedPreferences.Editor edt = sf.edit();
            String slotInfo = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
            edt.putString("slots_info", slotInfo).commit();

            JSONObject objInfo = new JSONObject(info);
            Message message = new Message();
            message.obj = objInfo;
            message.what = 1209;
            message.arg1 = 1;
            AcsPlayerService.this.postMessage(message);

            CloudAppClientInternal.roomInfoUpdate(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static accessors let helper code read or set the private streamExtra. The setter
     * returns its argument.
     */
    public static PlayerExtra getStreamExtra(AcsPlayerService service) {
        return service.streamExtra;
    }

    public static PlayerExtra setStreamExtra(AcsPlayerService service, PlayerExtra extra) {
        service.streamExtra = extra;
        return extra;
    }

    // 控制权扩展
    public static void handleRoomReqPerm(AcsPlayerService acsPlayerService, final String extra) {
        acsPlayerService.handleRoomInfo(extra);
    }

    /**
     * 发送 clientGroupCode
     * */
    private void postClientGroupCode(String cloudGroupCode) {
        // A null or empty group code is skipped, so no setClientGroupCode message is sent for a
        // request bundle without clientGroupCode.
        if (TextUtils.isEmpty(cloudGroupCode)) {
            Log.info(TAG, " postClientGroupCode clientGroupCode is null ");
            return;
        }
        try {
            JSONObject groupParams = new JSONObject();
            // The message has the form {funcName: setClientGroupCode, value: code} and is sent as
            // a string over the message channel.
            groupParams.putOpt("funcName", "setClientGroupCode");
            groupParams.put("value", cloudGroupCode);
            MessageHelper.sendMessage(groupParams.toString());
            Log.info(TAG, " postClientGroupCode is  " + groupParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 控制权扩展
    public static void handleRoomRspPerm(AcsPlayerService acsPlayerService, final String extra) {
        acsPlayerService.handleMessage(extra);
    }

    /**
     * 表示重连失败的时候
     * */
    private void terminatedRetry(boolean triggerBySignal) {
        // Playback is stopped and the retry state cleared before anything is decided. A retry
        // follows only when the last code is retryable and RetryHelper still allows it. Any
        // exception inside is caught and ignored.
        try {
            Log.error(TAG, " ======= terminatedRetry ======== ");
            // 停止播放
            stopPlayback();
            // 停止所有重连任务
            RetryHelper.getInstance().setRetryState(false);
            int lastRetryCode = RetryHelper.getInstance().getLastRetryCode();
            // Example: a retryable code with retries left gives true and leads to a reconnection.
            // A code outside the retryable set gives false, and the session ends below.
            final boolean retrying = RetryHelper.getInstance().isRetryErrorCode(lastRetryCode) && RetryHelper.getInstance().shouldRetry();
            Log.info(TAG, "============onTerminated  retrying ============" + retrying + " errCode  == " + lastRetryCode);
            if (!retrying) {
                // 停止重连
                stopRetry();
                // 取出重连的 code 和 msg
                final int code = RetryHelper.getInstance().getLastRetryCode();
                final String msg = RetryHelper.getInstance().getErrorMsg();
                Log.info(TAG, String.format(" code is %s  , msg is %s ", code, msg));
                if (code > 0 && !TextUtils.isEmpty(msg)) {
                    reportError(code, msg);
                }
                // The terminated callback is sent only when a code was recorded. With -1, only a
                // log line is written.
                if (-1 != lastRetryCode) {
                    CloudAppClientInternal.terminated();
                } else {
                    Log.info(TAG, "============callbackTerminatedToUi error code is -1 ============");
                }
            } else {
                Log.info(TAG, " prefer retry isInBackground  " + RetryHelper.getInstance().isInBackground());
                // In the background, the code is parked in RetryHelper for a retry on resume
                // instead of reconnecting now.
                if (RetryHelper.getInstance().isInBackground()) {
                    RetryHelper.getInstance().setErrCodeNeedRetryOnResume(lastRetryCode);
                } else {
                    RetryHelper.getInstance().goRetry();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Static accessors for lastBundle, used by the retry runnable. The getter returns null until
     * the first retry run has created the bundle.
     */
    public static Bundle getLastBundle(AcsPlayerService service) {
        return service.lastBundle;
    }

    public static Bundle setLastBundle(AcsPlayerService service, Bundle bundle) {
        service.lastBundle = bundle;
        return bundle;
    }

    /**
     * The static bridges from here through checkPermissions forward to private methods of the
     * given service, so anonymous callbacks and helper classes can reach them.
     */
    public static void saveSlotsInfo(AcsPlayerService acsPlayerService, String info) {
        acsPlayerService.saveSlotsInfo(info);
    }

    public static void sendRoomReq(AcsPlayerService acsPlayerService, String message) {
        acsPlayerService.sendRoomReq(message);
    }

    public static void onRebootSuccess(AcsPlayerService acsPlayerService, String args) {
        acsPlayerService.onRebootSuccess(args);
    }

    public static void checkPermissions(AcsPlayerService acsPlayerService, boolean isAdmin) {
        acsPlayerService.checkPermissions(isAdmin);
    }

    /**
     * 注册捕获图片快捷方式事件
     */
    private void registerCreateShortcut() {
        // Each createShortcut payload is passed as a string to the client's action-message
        // callback through onRebootSuccess.
        registerHandler("createShortcut", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject args) {
                Log.info(TAG, args.toString());
                AcsPlayerService.onRebootSuccess(AcsPlayerService.this, args.toString());
            }
        });
    }

    /**
     * 注册 协议赋权请求
     */
    private void registerRoomReqPerm() {
        // Registered on every startRegistrations call, so both launches and retries install it.
        // The JSON is passed on as text to handleRoomInfo.
        registerHandler("roomReqPerm", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject args) {
                Log.info(TAG, "roomReqPerm=" + args.toString());
                AcsPlayerService.handleRoomReqPerm(AcsPlayerService.this, args.toString());
            }
        });
    }

    /**
     * 注册 协议赋权回复
     */
    private void registerRoomRspPerm() {
        // Permission responses reach the client's permission-result callback as serialised JSON.
        registerHandler("roomRspPerm", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject args) {
                Log.info(TAG, "roomRspPerm=" + args.toString());
                AcsPlayerService.handleRoomRspPerm(AcsPlayerService.this, args.toString());
            }
        });
    }

    /**
     * 注册 房间当前用户列表
     */
    private void registerRoomUpdateInfo() {
        // Sets local input control from this client's own entry in members, found by matching each
        // member token against the slot token. permissions.control 1 enables input and 0 disables
        // it. A missing permissions object, or a missing control key, falls back to
        // checkPermissions with that member's admin flag.
        registerHandler("roomUpdateInfo", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject args) {
                Log.info(TAG, "roomUpdateInfo=" + args.toString());
                try {
                    // A null slot throws at the first member with a non-empty token. The catch
                    // below prints the exception, and the payload is still saved.
                    Slot slot = AcsPlayerAdapter.getInstance().getSlotInfo();
                    boolean isAdmin = false;

                    // getJSONArray throws when members is missing. That skips the loop but not the
                    // saveSlotsInfo call after the catch.
                    JSONArray jsonArray = args.getJSONArray("members");
                    int num = jsonArray.length();
                    for (int i = 0; i < num; i++) {
                        JSONObject objMember = jsonArray.getJSONObject(i);
                        // isAdmin is overwritten for each member, so the value passed to
                        // checkPermissions belongs to the matching member itself.
                        isAdmin = objMember.optBoolean("admin");
                        if (isAdmin) {
                            String token = objMember.optString("token");
                        }

                        String curToken = objMember.optString("token");
                        if (!TextUtils.isEmpty(curToken) && curToken.equals(slot.token)) {
                            Log.info(TAG, " roomUpdateInfo update control " + curToken);
                            JSONObject objPermission = objMember.optJSONObject("permissions");
                            if (objPermission == null) {
                                checkPermissions(isAdmin);
                                continue;
                            }

                            // The default -1 tells a missing control key apart from an explicit 0
                            // or 1. Any other value changes nothing. Example: {} calls
                            // checkPermissions(false) for a non-admin, which disables input only
                            // when the request's permissions value is "0".
                            int ctrl = objPermission.optInt("control", -1);
                            if (ctrl == 1) {
                                AcsInputEx.setControllable(true);
                            } else if (ctrl == 0) {
                                AcsInputEx.setControllable(false);
                            } else if (ctrl == -1) {
                                checkPermissions(isAdmin);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Saved after the loop whether or not the loop succeeded, so the raw payload still
                // goes to slots_info and to roomInfoUpdate.
                saveSlotsInfo(args.toString());
            }
        });
    }

    /**
     * 非管理员且房间权限为 "0" 时关闭控制
     */
    private void checkPermissions(boolean isAdmin) {
        // Concatenating with "" turns both an int 0 and a string "0" into "0". A missing key gives
        // "null" and leaves control unchanged. Admins are never restricted here, and this method
        // never enables control.
        if (!isAdmin && "0".equals("" + Utils.getRequestBundle().get("permissions"))) {
            AcsInputEx.setControllable(false);
        }
    }

    /**
     * The room session comes from the request bundle only while isInRoom holds. Otherwise, or when
     * the key is absent, the result is an empty string.
     */
    public String getRoomSession() {
        if (isInRoom()) {
            return Utils.getRequestBundle().getString("roomSession", "");
        }
        return "";
    }

    /**
     * Makes the main-thread handler the UI handler. postUiMessage and sendTermination treat that
     * handler as "no separate UI handler" and take their deferred paths.
     */
    public void postToMainHandler() {
        this.setUiHandler(mainHandler);
    }

    /**
     * Reads the static flag that native code 13 sets and that exit and terminate clear.
     */
    public boolean isConnected() {
        return connected.get();
    }

    /**
     * 流启动后的回调
     */
    @Override
    public void onStarted() {
        // Needs a non-null request bundle, because the user phone id is read from it straight away
        // for the uploader.
        OBSUploader.onStreamStarted(PlayerRequestFactory.getRequest().getBundle().getString("userPhoneId"));
        PlayerRequestFactory.getRequest().putBundle(PlayerRequestFactory.getRequest().getBundle());
        // 启动流量监测
        if (CloudAppClientInternal.Config.trafficMonitorEnabled) {
            // Started with -1, -1 only when the config flag is on. release stops it under the same
            // flag.
            TrafficMonitor.start(-1, -1);
        }
        // Heartbeat and idle-time setup sit in separate try blocks, so a failure in one does not
        // stop the other or the delayed message 1202.
        try {
            // 发送心跳
            CloudAppClientInternal.sendHeartbeat();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化空闲时间
        try {
            // idleTime defaults to 0 when the launcher holds no value.
            CloudAppClientInternal.setIdleTime(PlayerLauncher.getInstance().getInt("idleTime", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 延时一下再发送消息
        this.sendMessageDelayed(1202, 100);
    }

    @Override
    public void onTerminated() {
        // A native termination is handled through terminate with triggerBySignal true.
        terminate(true);
    }

    /**
     * @Description:通知后台关闭云端房间 */
    public void closeRoomAsync() {
        // 后台执行任务
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The network call runs on the thread pool. The finally block sends the reply even
                // when kickAllUsers throws; in that case the reply has result false and the
                // exception message.
                JSONObject param = new JSONObject();
                try {

                    // When kickAllUsers throws, action and params are never set, so that reply
                    // carries only result and message.
                    boolean result = PlayerRequestFactory.getRequest().kickAllUsers(AppInfo.getContext());
                    param.putOpt("action", "roomClose");
                    param.putOpt("params", new JSONObject());
                    param.putOpt("result", result);
                    param.putOpt("message", "");
                } catch (Exception ex) {
                    //日志
                    ex.printStackTrace();
                    try {
                        param.putOpt("result", false);
                        param.putOpt("message", ex.getMessage());
                    } catch (Exception e) {
                        //日志
                        e.printStackTrace();
                    }
                } finally {
                    AcsPlayerService.sendRoomReq(AcsPlayerService.this, param.toString());
                }
            }
        });
    }

    /**
     * @Description:上报会话过期
     */
    public void handleRoomExpired() {
        // Outside fast launch, expiry goes to the UI as message 5021006. In fast launch mode it
        // becomes a direct failure callback with the localized expiry text.
        if (!Utils.isFastLaunch(PlayerRequestFactory.getRequest().getBundle())) {
            postUiMessage(5021006, 0);
        } else {
            CloudAppClientInternal.callbackFailure(5021006, AppInfo.getContext().getString(R.string.streamsdk_ui_expired_end));
        }
    }

    public void sendCode5009() {
        postUiMessage(5009, 0);
    }

    /**
     * Both state getters return the base class state field.
     */
    public int getState() {
        return state;
    }

    public int getPlayerState() {
        return state;
    }

    /**
     * Returns null until the base player has created its handler.
     */
    public Looper getLooper() {
        return playerHandler == null ? null : playerHandler.getLooper();
    }

    /**
     * post an empty runnable to the player thread
     */
    public void postEmpty() {
        // The empty runnable does nothing itself; it only adds one item to the player thread's
        // queue. Nothing happens when the handler is absent.
        if (playerHandler == null) return;
        playerHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 开始注册监听
     * @param data 暂时无用
     */
    public void startRegistrations(final boolean data) {
        // Removes every pending callback and message from the UI handler, so items queued by an
        // earlier session are dropped. When the UI handler is mainHandler, this also drops a
        // pending retryRunnable.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        // PlayerExtra is created on the main thread, and only once. The post is asynchronous, so
        // streamExtra can still be null right after this method returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == streamExtra) {
                    streamExtra = new PlayerExtra(AppInfo.getContext(), AcsPlayerService.this);
                }
            }
        });
        // Installs this service as the player listener, with no stream listener.
        setListeners((PlayerListener) this, (StreamListener) null);
        // Handlers are registered by name for roomUpdateInfo, roomReqPerm, roomRspPerm and
        // createShortcut.
        registerRoomUpdateInfo();

        registerRoomReqPerm();
        registerRoomRspPerm();

        registerCreateShortcut();
    }

    /**
     * Removes a pending retry and sets the shared stop flag. A retry already running reads the
     * flag and stops playback. The flag stays set until setRetryStopped(false).
     */
    public void stopRetry() {
        Log.info(TAG, " =======stop====== ");
        if (null != mainHandler) {
            mainHandler.removeCallbacks(retryRunnable);
        }
        retryStopped.set(true);
    }

    public boolean launch(Bundle b) {
        // Gateway setup works on the caller's bundle before the copy is made.
        AliWyCloudAdapter.getInstance().aliGatewaySetup(b);
        String method = b.getString("method");
        // This applies only when the config flag is on and the method is start or direct. In that
        // case permissions come from Slot.makePermissions(true, true).
        boolean isVerifyTokenByCloudphone = CloudAppClientInternal.Config.verifyTokenByCloudphone && ("start".equals(method) || "direct".equals(method));
        Log.info(TAG, "AndyFlow ===> go callSuperLaunch isVerifyTokenByCloudphone " + isVerifyTokenByCloudphone);
        // Permissions are written into a copy as an int, so the caller's bundle keeps its original
        // string value.
        Bundle cpy = new Bundle(b);
        if (isVerifyTokenByCloudphone) {
            cpy.putInt("permissions", Slot.makePermissions(true, true));
        } else {
            // Otherwise, any string containing control gives makePermissions(false, true). An
            // empty, missing or control-free string gives 0.
            String permission = b.getString("permissions", "");
            int permissions = 0;
            if (!TextUtils.isEmpty(permission)) {
                if (permission.contains("control")) {
                    permissions = Slot.makePermissions(false, true);
                }
            }
            cpy.putInt("permissions", permissions);
        }
        // Channel setup, a stats reset and handler registration happen before every launch, so a
        // relaunch starts with fresh counters and handlers.
        ChannelHelper.init(CloudAppClient.getChannel(), CloudAppClient.sTraceIdProcess);
        StatsHelper.getInstance().reset();
        AcsPlayerService.getInstance().startRegistrations(true);
        // The launch step is traced with the copied bundle and status 200 before the base player
        // starts.
        ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.ACSDEMO_CALL_LAUNCH, cpy, 200, "callSuperLaunch");
        // 启动
        return super.startPlayer(cpy);
    }

    /**
     * 直接发送一条信息
     */
    private void sendMessage(int type, int arg, int arg2) {
        // Message.obtain reuses pooled messages. No target handler is set here; postMessage
        // delivers the message.
        postMessage(Message.obtain(null, type, arg, arg2));
    }

    /**
     * 直接发送一条信息
     * @param type 消息类型
     * @param obj 消息参数
     */
    private void sendMessage(int type, final Object obj) {
        postMessage(Message.obtain(null, type, obj));
    }

    /**
     * 延时发送消息
     */
    private void sendMessageDelayed(int type, long delay) {
        // Used by onStarted to send message 1202 100 ms after the stream starts.
        postMessage(Message.obtain(null, type, null), delay);
    }

    /**
     * 有界面 Handler 时直接发送，否则转到主线程发送
     */
    private void postUiMessage(int type, int arg, int arg2) {
        // When a separate UI handler exists, the message is posted at once. When none is set, or
        // the UI handler is mainHandler itself, the send is deferred by posting to the main
        // looper.
        Handler handler = uiHandler;
        if (handler != null && handler != mainHandler) {
            postMessage(Message.obtain(null, type, arg, arg2));
        } else {
            Log.info(TAG, " ========  not set ui handle ======= " + type);
            mainHandler.post(() -> sendMessage(type, arg, arg2));
        }
    }

    /**
     * 有界面 Handler 时直接发送，否则转到主线程发送
     */
    public void postUiMessage(int type, Object obj) {
        // Same routing as the int overload, with the payload as obj.
        Handler handler = uiHandler;
        if (handler != null && handler != mainHandler) {
            postMessage(Message.obtain(null, type, obj));
        } else {
            Log.info(TAG, " ========  not set ui handle ======= " + type);
            mainHandler.post(() -> sendMessage(type, obj));
        }
    }

    /**
     * Posts immediately. The delay comes from the 500 ms postDelayed in sendTermination.
     */
    private void reportTerminationDelayed(int code, String msg) {
        sendUiMessage(code, msg);
    }

    /**
     * Forwards createShortcut payloads to the client's action-message callback.
     */
    private void onRebootSuccess(String args) {
        CloudAppClientInternal.actionMessage(args);
    }

    @Override
    public void onSendData(JSONObject data) {
        // Data from the extension is sent over the message channel as JSON.
        MessageHelper.sendJsonMessage(data);
    }

    /**
     * Only the data child is passed on, so a missing data key hands null to handleData. Nothing
     * happens before PlayerExtra exists.
     */
    public void dispatchExtraData(JSONObject data) {
        PlayerExtra extra = streamExtra;
        if (extra != null) {
            extra.handleData(data.optJSONObject("data"));
        }
    }

    /**
     * 处理底层通知
     * @param args 参数
     */
    @Override
    public void handleNativeNotify(int w, int h, AcsPlayer.AcsArgs args) {
        int code = args.code;
        Log.info(TAG, "handleNativeNotify code = " + code + ", value " + args.value + ", msg " + args.msg);
        // A canceled launch turns code -999 into an error report and skips the base handling and
        // every case below.
        if (PlayerLauncher.getInstance().isTaskCanceled() && code == -999) {
            reportError(args.code, null);
            return;
        }
        // 基础框架的处理
        super.handleNativeNotify(w, h, args);

        // 收到首个关键帧
        if (args.code == 32) {
            try {
                CacheHelper.getInstance().resetErrDangerousFailTimes();
                RetryHelper.getInstance().reset();
                RebootHelper.getInstance().onStreamStarted(PlayerLauncher.getInstance().getBundle());
                // 确认心跳
                CloudAppClientInternal.confirmHeartbeat();
                postUiMessage(32, args.msg);
                LaunchCost.traceCostInPartKey(PlayerLauncher.getInstance().getBundle(), "recv_first_key_frame");
                LaunchCost.endTraceCostTime(PlayerLauncher.getInstance().getBundle(), true, code, "Received key frame");
            } catch (Exception e) {
                e.printStackTrace();
            }

            //性能测试数据上报
            OBSUploader.reportFirstFrame(PlayerRequestFactory.getRequest().getBundle().getString("userPhoneId"));

            // The second timing measures from startTime, which doRetry resets, so after a
            // reconnection it counts from the retry.
            Log.error(TAG,"[trace] PlayerLauncher cost time [FirstIFrame --> launch]  " + (System.currentTimeMillis() - PlayerLauncher.getInstance().startLaunchTime) + "ms");
            Log.error(TAG,"[trace] PlayerLauncher cost time [FirstIFrame --> start]  " + (System.currentTimeMillis() - PlayerLauncher.getInstance().startTime) + "ms");
        }

        switch (code) {
            case -992:
                // Shows a poor-network error. uiPostTermination maps the same code to 5021100.
                showError(code, R.string.poor_network);
                break;
            case 2101:
                // The slot info arrives in msg; see saveSlotsInfoOld.
                saveSlotsInfoOld(args.msg);
                break;
            // Outside fast launch and customize modes, the player activity is started with the
            // request bundle. Otherwise the UI handler gets message 5. Either way, launch
            // callbacks fire and the launch flag is cleared, which lets reportError post UI
            // messages again.
            case 5: { //视频播放实现
                final Bundle bundle = Utils.getRequestBundle();
                // The extension refresh is scheduled 600 ms later on the player thread.
                scheduleUiRefresh();
                boolean orientation = Utils.isFastLaunch(bundle);
                boolean streamTime = Utils.isCustomize(bundle);
                if (!orientation && !streamTime) {
                    AcsPlayerActivity.start(bundle);
                } else {
                    postUiMessage(5, args.msg);
                }
                // 跑 launch 的 callback
                LaunchCallbacks.getInstance().notifyStarted(PlayerLauncher.getInstance().getBundle());
                PlayerLauncher.setLaunchFlag(false);
                break;
            }
            case 30: // 赋权事件
                // Reports an empty JSON permission result to the client.
                CloudAppClientInternal.permissionResult("{}");
                break;
            case 2103: // 关闭流
                // Tells the client the session was terminated.
                this.postTermination(args.msg);
                break;
            case 11:
                // 扩展额外的消息
                onExtMessage(args.msg);
                break;
            case 20:
                // Relayed to the UI as message 1206 with the native text.
                postUiMessage(1206, args.msg);
                break;
            // Codes 14 and 13 toggle streamReady. Code 13 also marks the service connected; exit
            // and terminate clear that flag.
            case 14:
                streamReady.set(true);
                break;
            case 13:
                streamReady.set(false);
                connected.set(true);
                break;
            case 15: {
                // Codec recording is requested for every method except direct, and then the client
                // group code is sent.
                Bundle bundle = Utils.getRequestBundle();
                if (!"direct".equals(bundle.getString("method"))) {
                    HttpApiDispatch.reqRecordCodec(bundle);
                }
                /**
                 * 发送clientGroupCode
                 * */
                postClientGroupCode(bundle.getString("clientGroupCode"));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 播放器是否处于停止或空闲状态
     */
    public boolean isStopped() {
        // Both the stopped and the idle states count as stopped.
        return state == STATE_STOPPED
                || state == STATE_IDLE;
    }

    /**
     * 退出并上传日志
     */
    @Override
    public boolean exit(final Bundle b) {
        // Marks the launcher stopped and clears connected before uploading logs and exiting the
        // base player.
        PlayerLauncher.getInstance().markStopped();
        connected.set(false);
        // 上传log
        LogUploader.uploadLog(b, null);
        return super.exit(b);
    }

    @Override
    public void stopStream() {
        // The base stream stops first. Then pending launches and queued requests are canceled and
        // launch callbacks cleared, so a late launch result finds no old callbacks.
        super.stopStream();
        PlayerLauncher.getInstance().cancel();
        QueueManager.getInstance().cancel();
        LaunchCallbacks.getInstance().clear();
    }

    @Override
    public void release() {
        // Stopped under the same config flag that started it in onStarted, before the launcher is
        // canceled and the base player released.
        if (CloudAppClientInternal.Config.trafficMonitorEnabled) {
            TrafficMonitor.stop();
        }
        PlayerLauncher.getInstance().cancel();
        super.release();
    }

    /**
     * 获取当前播放状态
     */
    public boolean isPlaying() {
        Log.info(TAG, "state is " + state);
        return state == STATE_PLAYING;
    }

    /**
     * 网络状态变化，通知界面
     * @param connected flag to indicate the connectivity of network
     */
    @Override
    public void onNetworkChanged(final boolean connected) {
        // Network state goes to the UI as message 1203, with arg1 1 for connected and 0 for
        // disconnected.
        postUiMessage(1203, connected ? 1 : 0, 0);
    }

    @Override
    public void onPlayerEvent(int value) {
        // Player events go to the UI as message 1210, with the value in arg1.
        postUiMessage(1210, value, 0);
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Helpers are consulted in order, and the first that claims the code ends the handling
        // here. The auth, duplicate-user and stream-switch branches report their own codes. Only
        // unclaimed errors update the cache counters and are reported unchanged.
        Log.info(TAG, "onError " + errorCode + ", message " + msg);
        // Wraps msg in the same argument type that native notifications use, so the helpers take
        // one shape.
        AcsPlayer.AcsArgs args = new AcsPlayer.AcsArgs();
        args.msg = msg;
        if (CacheHelper.getInstance().onAuthFail(errorCode, args)) {
            Log.info(TAG, " isCloud2SdkAutoStreamRetry true");
            reportError(5021301, errorCode + " : " + AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_auth_failed));
            return;
        }
        if (Rtsa501Helper.getInstance().handleNativeNotify(errorCode, args)) {
            Log.info(TAG, " isRtsa501AutoStreamRetry true");
            reportError(5021302, errorCode + " : " + AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_auth_failed));
            return;
        }
        if (Rtsa501Helper.getInstance().onRtsa116Error(errorCode, args)) {
            reportError(5021009, AppInfo.getContext().getString(R.string.streamsdk_ui_dialog_duplicated_user));
            return;
        }
        int switchCode = Rtsa2StreamHelper.getInstance().onRtsaError(errorCode, args);
        // A switch code other than 5021303 or 5021304 returns without any report.
        if (switchCode != -1) {
            Log.info(TAG, " isNeedRtsa2Stream true code " + switchCode);
            if (switchCode == 5021303) {
                reportError(5021303, "rtsa2stream");
            } else if (switchCode == 5021304) {
                // Uses the native message, or the localized connect-failed text when the message
                // is empty.
                reportError(5021304, TextUtils.isEmpty(msg)
                        ? AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed) : msg);
            }
            return;
        }
        // Unclaimed errors update the app-launch and dangerous-code failure counters. The first
        // key frame resets the latter through resetErrDangerousFailTimes.
        CacheHelper.getInstance().onAppLaunchFail(errorCode, args);
        CacheHelper.getInstance().onDangerousCodeFail(errorCode);
        reportError(errorCode, msg);
    }

    /**
     * 上报错误
     */
    public void reportError(int errorCode, final String message) {
        // Reports with escaping on.
        reportErrorInternal(errorCode, message, true);
    }

    public void reportErrorInternal(int errorCode, final String message, boolean escape){
        Log.info(TAG, " STATE == " + state + " code is " + errorCode + " msg is " + message + ", escape " + escape);
        String error = message;
        // escapeCodeString is tried first. When it gives an empty text, escapeClientString is used
        // with the code as a string. With escape false, the message is used as given.
        if (escape) {
            String resultErrMsg = Utils.escapeCodeString(errorCode, message);
            if (!TextUtils.isEmpty(resultErrMsg)) {
                error = resultErrMsg;
            } else {
                error = Utils.escapeClientString(String.valueOf(errorCode), message);
            }
        }
        // While a launch is in progress, UI message 1201 is skipped. The client failure callback
        // below is sent in both cases.
        if (!PlayerLauncher.isLaunchFlag()) {
            sendUiMessage(errorCode, error);
        }
        uiPostTermination(errorCode, error);
    }

    /**
     * 把终止错误码转换后通知界面
     */
    public void uiPostTermination(int code, String msg) {
        // Maps codes to client failure codes. Several codes share one client code; for example
        // -999, -993 and -992 all become 5021100. Unknown codes pass through unchanged, and 1012
        // and 1018 keep their values. Any exception is ignored.
        try {
            Log.info(TAG, "uiPostTermination CODE is " + code);
            switch (code) {
                case -1000:
                    CloudAppClientInternal.callbackFailure(5021001, msg);
                    break;
                case -999:
                case -993:
                case -992:
                    CloudAppClientInternal.callbackFailure(5021100, msg);
                    break;
                case -989:
                    Log.info(TAG, " ACSERR_RTSA_ERROR ");
                    // Also cleans the cached license for the launch bundle before reporting
                    // 5021109.
                    LicenseCache.getInstance().clean(PlayerLauncher.getInstance().getBundle());
                    CloudAppClientInternal.callbackFailure(5021109, msg);
                    break;
                case -995:
                case -994:
                    CloudAppClientInternal.callbackFailure(5021104, msg);
                    break;
                case 2: {
                    // When both a screenshot callback URL and a user phone id are present, a
                    // screenshot notification goes first, with compress defaulted to false only if
                    // the key is absent. Failure 5021103 follows either way.
                    Bundle bundle = PlayerRequestFactory.getRequest().getBundle();
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("screenshot_callback_url"))
                            && !TextUtils.isEmpty(bundle.getString("userPhoneId"))) {
                        if (!bundle.keySet().contains("compress")) {
                            bundle.putBoolean("compress", false);
                        }
                        CloudAppClient.notifyScreenshot(bundle, null);
                    }
                    CloudAppClientInternal.callbackFailure(5021103, msg);
                    break;
                }
                case 17:
                    CloudAppClientInternal.callbackFailure(5021008, msg);
                    break;
                case 1001:
                    CloudAppClientInternal.callbackFailure(5021003, msg);
                    break;
                case 1003:
                    CloudAppClientInternal.callbackFailure(5021004, msg);
                    break;
                case 1004:
                    CloudAppClientInternal.callbackFailure(5021005, msg);
                    break;
                case 1006:
                    CloudAppClientInternal.callbackFailure(1012, msg);
                    break;
                case 1007:
                case 1008:
                    CloudAppClientInternal.callbackFailure(5021106, msg);
                    break;
                case 1009:
                    CloudAppClientInternal.callbackFailure(5021105, msg);
                    break;
                case 1011:
                    // Ignores msg and uses the localized duplicate-user text, the same text
                    // onError uses for 5021009.
                    CloudAppClientInternal.callbackFailure(5021009, AppInfo.getContext().getString(R.string.streamsdk_ui_dialog_duplicated_user));
                    break;
                case 1012:
                    CloudAppClientInternal.callbackFailure(1012, msg);
                    break;
                case 1013:
                    CloudAppClientInternal.callbackFailure(5021011, msg);
                    break;
                case 1014:
                    CloudAppClientInternal.callbackFailure(5021107, msg);
                    break;
                case 1018:
                    CloudAppClientInternal.callbackFailure(1018, msg);
                    break;
                case 10001:
                    CloudAppClientInternal.callbackFailure(5021010, msg);
                    break;
                case 10002:
                    CloudAppClientInternal.callbackFailure(5021012, msg);
                    break;
                case 60110013:
                    CloudAppClientInternal.callbackFailure(5021013, msg);
                    break;
                case 60110014:
                    CloudAppClientInternal.callbackFailure(5021014, msg);
                    break;
                case 60110015:
                    CloudAppClientInternal.callbackFailure(5021016, msg);
                    break;
                case 60110017:
                    CloudAppClientInternal.callbackFailure(5021018, msg);
                    break;
                default:
                    CloudAppClientInternal.callbackFailure(code, msg);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 重构发送 ui 消息
     * */
    public void sendUiMessage(int code, String msg) {
        // Every call sends what 1201, with the code in arg1 and the text as obj.
        postMessage(Message.obtain(null, 1201, code, 0, msg));
    }

    /**
     * The launcher is marked stopped and connected cleared before terminatedRetry decides.
     * RetryHelper is reset only afterwards, so that decision still sees the last retry code.
     */
    public void terminate(boolean triggerBySignal) {
        Log.error(TAG, " ****** onTerminated ******** ");
        PlayerLauncher.getInstance().markStopped();
        connected.set(false);
        terminateFlag.set(false);
        terminatedRetry(triggerBySignal);
        RetryHelper.getInstance().reset();
    }

    private void onExtMessage(final String msg) {
        Log.info("onExtMessage", "=======onExtMessage=======" + msg);
        // In fast launch, extension messages go to the client parser together with the top
        // activity. Otherwise the UI gets message 11.
        boolean qa = Utils.isFastLaunch(PlayerRequestFactory.getRequest().getBundle());
        if (!qa) {
            postUiMessage(11, msg);
        } else {
            CloudAppClientInternal.parseExtMessage(Utils.getTopActivity(), msg);
        }
    }

    private void postTermination(String msg) {
        CloudAppClientInternal.terminated();
    }

    /**
     * 注册主动申请控制权
     * @param token    等待控制权
     * @param ctrl     申请权限
     */
    public void rightsApply(final String token, final String ctrl, final String rightOwner) {
        // The acquire call runs on the thread pool. The reply holds action rightsApply, params
        // with auditToken, rightOwner and permissions, the boolean result and an empty message. It
        // is sent in finally through roomInfoUpdate, so a throwing call still replies, with result
        // false.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject param = new JSONObject();
                try {
                    boolean result = PlayerRequestFactory.getRequest().acquireCtrl(AppInfo.getContext(), token, ctrl, rightOwner);
                    param.putOpt("action", "rightsApply");
                    JSONObject params = new JSONObject();
                    params.putOpt("auditToken", token);
                    params.putOpt("rightOwner", rightOwner);
                    params.putOpt("permissions", ctrl);
                    param.putOpt("params", params);
                    param.putOpt("result", result);
                    param.putOpt("message", "");
                } catch (Exception ex) {
                    //日志
                    ex.printStackTrace();
                    try {
                        param.putOpt("result", false);
                        param.putOpt("message", ex.getMessage());
                    } catch (Exception e) {
                        //日志
                        e.printStackTrace();
                    }
                } finally {
                    AcsPlayerService.sendRoomReq(AcsPlayerService.this, param.toString());
                }
            }
        });
    }

    /**
     * 控制权赋给所有人
     * */
    public void grantAll(final String ctrl, String... tokens) {
        // 将控制权赋给所有人
        for (final String token : tokens) {
            // 赋控制权
            ThreadPool.getInstance().execute(new Runnable() {
                // Each token gets its own pool task, so grants run independently and their replies
                // can arrive in any order. An empty token list does nothing.
                @Override
                public void run() {
                    rightsAdd(token, ctrl);
                }
            });
        }
    }

    /**
     * 注册审核控制权
     * @param applyToken  申请控制权令牌
     * @param ctrl        申请控制权
     * @param auditStatus 申请审核状态
     */
    public void rightsAudit(final String applyToken, final String ctrl, final int auditStatus, final String rightOwner) {
        // Follows the same reply pattern as rightsApply, with applyToken and the int auditStatus
        // in params.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject param = new JSONObject();
                try {
                    boolean result = PlayerRequestFactory.getRequest().auditCtrl(AppInfo.getContext(), applyToken, ctrl, auditStatus, rightOwner);
                    param.putOpt("action", "rightsAudit");
                    JSONObject params = new JSONObject();
                    params.putOpt("applyToken", applyToken);
                    params.putOpt("rightOwner", rightOwner);
                    params.putOpt("permissions", ctrl);
                    params.putOpt("auditStatus", auditStatus);
                    param.putOpt("params", params);
                    param.putOpt("result", result);
                    param.putOpt("message", "");
                } catch (Exception ex) {
                    //日志
                    ex.printStackTrace();
                    try {
                        param.putOpt("result", false);
                        param.putOpt("message", ex.getMessage());
                    } catch (Exception e) {
                        //日志
                        e.printStackTrace();
                    }
                } finally {
                    AcsPlayerService.sendRoomReq(AcsPlayerService.this, param.toString());
                }
            }
        });
    }

    /**
     * 注册赋予控制权
     * @param ctrl  申请控制权
     * @param token 申请控制权令牌
     */
    private void rightsAdd(final String token, final String ctrl) {
        // Runs on the caller's thread; grantAll calls it from pool tasks. The reply is built as in
        // the other rights actions and sent in finally.
        JSONObject param = new JSONObject();
        try {
            boolean result =  PlayerRequestFactory.getRequest().grantCtrl(AppInfo.getContext(), token, ctrl);
            param.putOpt("action", "rightsAdd");
            JSONObject params = new JSONObject();
            params.putOpt("token", token);
            params.putOpt("permissions", ctrl);
            param.putOpt("params", params);
            param.putOpt("result", result);
            param.putOpt("message", "");
        } catch (Exception ex) {
            //日志
            ex.printStackTrace();
            try {
                param.putOpt("result", false);
                param.putOpt("message", ex.getMessage());
            }catch (Exception e){
                //日志
                e.printStackTrace();
            }
        } finally {
            this.sendRoomReq(param.toString());
        }
    }

    private void sendRoomReq(final String message) {
        // Action replies share the roomInfoUpdate callback with the member payloads stored by
        // saveSlotsInfo.
        CloudAppClientInternal.roomInfoUpdate(message);
    }

    /**
     * 注册取消控制权接口
     * @param ctrl  取消控制权
     * @param tokens 申请控制权令牌
     */
    public void rightsCancel(final String ctrl, String... tokens) {
        for (final String token : tokens) {
            // One pool task per token calls countermandCtrl. Each reply carries that token and the
            // permissions under action rightsCancel.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject param = new JSONObject();
                    try {
                        boolean result = PlayerRequestFactory.getRequest().countermandCtrl(AppInfo.getContext(), token, ctrl);
                        param.putOpt("action", "rightsCancel");
                        JSONObject params = new JSONObject();
                        params.putOpt("token", token);
                        params.putOpt("permissions", ctrl);
                        param.putOpt("params", params);
                        param.putOpt("result", result);
                        param.putOpt("message", "");
                    } catch (Exception ex) {
                        //日志
                        ex.printStackTrace();
                        try {
                            param.putOpt("result", false);
                            param.putOpt("message", ex.getMessage());
                        }catch (Exception e){
                            //日志
                            e.printStackTrace();
                        }
                    } finally {
                        AcsPlayerService.sendRoomReq(AcsPlayerService.this, param.toString());
                    }
                }
            });
        }
    }

    /**
     * 注册访客删除接口
     * @param tokens   访客令牌
     */
    public void visitorExit(String... tokens) {
        for (final String token : tokens) {
            // Each token is kicked in its own task, and the reply params hold only that token.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject param = new JSONObject();
                    try {
                        boolean result = PlayerRequestFactory.getRequest().kickUser(AppInfo.getContext(), token);
                        param.putOpt("action", "visitorExit");
                        JSONObject params = new JSONObject();
                        params.putOpt("token", token);

                        param.putOpt("params", params);
                        param.putOpt("result", result);
                        param.putOpt("message", "");
                    } catch (Exception ex) {
                        //日志
                        ex.printStackTrace();
                        try {
                            param.putOpt("result", false);
                            param.putOpt("message", ex.getMessage());
                        }catch (Exception e){
                            //日志
                            e.printStackTrace();
                        }
                    } finally {
                        AcsPlayerService.sendRoomReq(AcsPlayerService.this, param.toString());
                    }
                }
            });
        }
    }

    public void uploadFile(String url, String key, String token, String path, FileMimeType fileMimeType, boolean isDirectory, IRequestListener listener) {
        // Hands the upload to the uploader, with the current time in milliseconds passed along
        // with the key and token.
        OBSUploader.uploadFile(url, key, System.currentTimeMillis(), token, path, fileMimeType, listener);
    }

    /**
     * 更新token和key
     */
    public void updateTokenAndSecret(String accessToken, String secretKey) {
        // 判断参数的合法性
        if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(secretKey)){
            Log.info(TAG, " updateTokenAndSecret the params is null return ");
            return;
        }
        // 更新参数
        if (PlayerRequestFactory.getRequest() == null){
            Log.info(TAG, " ***** getPlayerRequest is null **** ");
            return;
        }
        Bundle b = PlayerRequestFactory.getRequest().getBundle();
        if (b == null){
            Log.info(TAG, " ***** bundle is null **** ");
            return;
        }
        // Written into the live request bundle, stored back through putBundle, and handed to the
        // license cache with that same bundle as both arguments.
        b.putString("accessToken", accessToken);
        b.putString("secretKey", secretKey);
        PlayerRequestFactory.getRequest().putBundle(b);
        LicenseCache.getInstance().update(b, b);
    }

    /**
     * 请求程序续租
     * */
    public void renewToken(final Bundle bundle) {
        // 后台处理
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The renewal runs on the pool, and its result is not reported from here.
                PlayerRequestFactory.getRequest().renewalToken(AppInfo.getContext(), bundle);
            }
        });
    }

    @Override
    public void onPermissions(PermissionListener listener, String... permissions) {
        // The client's custom permission handler gets the request first. The SDK's own request
        // runs only when that handler returns false.
        boolean isCustom = CloudAppClientInternal.requestCloudAppPermission(listener, permissions);
        Log.info(TAG, "onPermissions isCustom by uplayer " + isCustom);
        if (!isCustom) {
            SdkHelper.requestPermissions(listener, permissions);
        }
    }

    public void setRetryStopped(boolean retryStopped) {
        // Sets or clears the shared stop flag that stopRetry sets. scheduleRetry does not clear
        // it.
        AcsPlayerService.retryStopped.set(retryStopped);
    }

    /**
     * 注册触摸屏幕接口
     * @param l 传递触摸事件监听器
     */
    public void setTouchListener(final IPlayerTouchEventListener l) {
        // Wraps the client listener. A null listener is accepted, and touches are then ignored.
        this.setPlayerTouchListener(new TouchListener() {
            @Override
            public void onTouch(View v, MotionEvent event) {
                if (l != null) {
                    l.onTouch(v, event);
                }
            }
        });
    }

    /**
     * 上报终止错误
     */
    public void reportTermination(int errCode, final String errMsg) {
        // Same as reportError, with escaping on.
        reportError(errCode, errMsg);
    }

    /**
     * 根据异常发送终止消息
     * @param e 终止原因
     */
    public void sendTermination(final Exception e) {
        // 5021000 is kept for exceptions of neither known type. Example: an AcsPlayerException
        // with origin code X and text t yields message "[X] t" and the exception's own code.
        int errCode = 5021000;
        String finalCode = "";
        try {
            if (e instanceof AcsPlayerException) {
                errCode = ((AcsPlayerException) e).getCode();
                if (!TextUtils.isEmpty(((AcsPlayerException) e).getOriginCode())) {
                    finalCode = ((AcsPlayerException) e).getOriginCode();
                }
            } else if (e instanceof ForceCloseException) {
                errCode = ((ForceCloseException) e).getErrCode();
                if (!TextUtils.isEmpty(((ForceCloseException) e).getOriginCode())) {
                    finalCode = ((ForceCloseException) e).getOriginCode();
                }
            }
        } catch (Exception se) {
            Log.info(TAG, "sendTermination exception " + se.getMessage());
        }

        try {
            int code = errCode;
            String message = e.getMessage();
            if (!TextUtils.isEmpty(finalCode)) {
                message = "[" + finalCode + "] " + e.getMessage();
            }
            final String delayedMessage = message;
            Log.info(TAG, "sendTermination code mUiHandler " + this.uiHandler + " , mDefaultUIHandler " + mainHandler);
            // With a separate UI handler, message 1201 goes out at once. When the UI handler is
            // mainHandler, it is sent 500 ms later. With no UI handler at all, -1000 is reported
            // with the connect-failed text, which uiPostTermination maps to 5021001.
            if (this.uiHandler != null && this.uiHandler != mainHandler) {
                this.sendUiMessage(code, message);
            } else {
                if (mainHandler != null && this.uiHandler != null) {
                    mainHandler.postDelayed(() -> {
                        AcsPlayerService.this.reportTerminationDelayed(code, delayedMessage);
                    }, 500);
                }
                else {
                    // When the origin code is empty, this text starts with "[] ".
                    this.reportTermination(-1000, "[" + finalCode + "] " + AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                }
            }
        } catch (Exception exTemp) {
            Log.error(TAG, "sendTermination exception " + exTemp.getMessage());
        }
    }

    /**
     * 上报超时
     */
    public void reportTimeout(long msgType) {
        // In fast launch, idleness goes to the client's userIdle. Otherwise the UI gets message
        // 5012 with msgType boxed as a Long.
        boolean qa = Utils.isFastLaunch(PlayerRequestFactory.getRequest().getBundle());
        if (!qa) {
            postUiMessage(5012, msgType);
        } else {
            CloudAppClientInternal.userIdle();
        }
    }

    /* 用字符串资源上报错误 */
    public void reportStringError(final int errorCode, final int stringId) {
        // Resolves the string resource with the application context before reporting with
        // escaping.
        String txtMsg = AppInfo.getContext().getString(stringId);
        reportError(errorCode, txtMsg);
    }

    @Override
    public void onStreamPrepared() {

    }

    /**
     * listener for streamSdk
     */
    @Override
    public void onStreamCreated(PlayerStream stream) {

    }

    @Override
    public void onStreamDestroyed() {

    }

    /**
     * 计划重试
     * */
    public void scheduleRetry(int errCode, final long delayMillis) {
        Log.info(TAG, String.format(" errCode %s  request retry , delay is %s", errCode, delayMillis));
        // Any pending retry is removed first, so repeated calls keep only the latest delay. Pause
        // is cleared, but the stop flag is not. Example: two calls of scheduleRetry(code, 3000)
        // one second apart run one retry, 3000 ms after the second call.
        mainHandler.removeCallbacks(retryRunnable);
        setRetryPaused(false);
        mainHandler.postDelayed(retryRunnable, delayMillis);
    }

    /**
     * callback for streamSdk
     */
    @Override
    public void onSample(int type, StreamSample data) {

    }

    @Override
    public void handlePlayerPause(boolean pause, final int connect) {
        // Base pause handling runs first. Resuming also schedules the 600 ms extension refresh,
        // and both directions trace a step with the connect value.
        super.handlePlayerPause(pause, connect);
        Log.info(TAG, "  =====handlePlayerPause=====  " + pause);
        if (pause) {
            ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.PAUSE, Utils.getRequestBundle(), connect, "handlePlayerPause");
        } else {
            scheduleUiRefresh();
            ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.RESUME, Utils.getRequestBundle(), connect, "handlePlayerResume");
        }
    }
}
