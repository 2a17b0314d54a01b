/*
 * React Native module "mfsdk" bridging two SDKs. A statistics SDK (SDKConfigure, StatisManager)
 * receives login, register, page and event tracking, and a customer-service SDK
 * (SDKCustomerServiceManager) drives chat popups and messages. init goes through RNInitGuard under
 * the key "mf" and settles its Promise from the SDK callback. Tracking methods turn ReadableMaps
 * into string maps via BridgeJsonUtils before forwarding them. customerInit registers callbacks
 * that re-emit new messages, session end and unread counts to JS through
 * BridgeJsonUtils.sendEvent, and every popup show or dismiss call is posted to the UI thread.
 */
package com.sh.lhcloudphone.mfModule;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;
import com.sh.lhcloudphone.rnModules.RNInitGuard;
import com.galravex.customerservice.SDKCustomerServiceManager;
import com.galravex.customerservice.callback.NewMsgCallback;
import com.galravex.statistics.SDKConfigure;
import com.galravex.statistics.StatisManager;
import com.galravex.statistics.listener.IInitCallback;

import java.util.Map;

public class MfModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MfLog";
    private final ReactApplicationContext reactContext;

    public MfModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "mfsdk";
    }

    @ReactMethod
    public void init(String appID, String appKey, String userID, Promise promise) {
        // When the guard refuses, because init already ran or is running, the promise resolves
        // true at once, so a repeated call looks like success to JS.
        if (!RNInitGuard.getInstance().tryBeginInit("mf")) {
            LogUtils.d(TAG, "mf 已经初始化或正在初始化");
            promise.resolve(true);
            return;
        }
        // The promise settles only when the SDK invokes one of these callbacks. On failure the
        // numeric code is rejected as a string, e.g. code 1001 becomes error code "1001".
        SDKConfigure.init(this.reactContext, appID, appKey, userID, new IInitCallback() {
            @Override
            public void initError(int code, @Nullable String message) {
                LogUtils.d(TAG, "初始化失败->code=" + code + ",msg=" + message);
                RNInitGuard.getInstance().markFailed("mf");
                promise.reject(String.valueOf(code), message);
            }

            @Override
            public void initSuccess() {
                LogUtils.d(TAG, "初始化成功");
                RNInitGuard.getInstance().markInitialized("mf");
                promise.resolve(true);
            }
        });
    }

    @ReactMethod
    public void setLogin(String kid, ReadableMap data) {
        // Every value arrives as a string after conversion, whatever its JS type was.
        Map<String, String> fields = BridgeJsonUtils.toStringMap(data);
        LogUtils.d(TAG, "Login==>" + fields.toString());
        StatisManager.setLogin(kid, fields);
    }

    @ReactMethod
    public void setRegister(String kid, ReadableMap data) {
        Map<String, String> fields = BridgeJsonUtils.toStringMap(data);
        LogUtils.d(TAG, "registerdata==>" + fields.toString());
        StatisManager.setRegister(kid, fields);
    }

    @ReactMethod
    public void setOnEvent(String event_name, ReadableMap data) {
        Map<String, String> fields = BridgeJsonUtils.toStringMap(data);
        LogUtils.d(TAG, "event_name==>" + event_name + "data==>" + fields.toString());
        StatisManager.setOnEvent(event_name, fields);
    }

    @ReactMethod
    public void setBatchEvents(ReadableArray events) {
        LogUtils.d(TAG, "setBatchEvents==" + events.toString());
        try {
            for (int i = 0; i < events.size(); i++) {
                ReadableMap eventMap = events.getMap(i);
                String eventName = eventMap.getString("eventName");
                ReadableMap dataMap = eventMap.getMap("data");
                Map<String, String> fields = BridgeJsonUtils.toStringMap(dataMap);
                LogUtils.d(TAG, "event: " + eventName + ", data: " + fields.toString());
                StatisManager.setOnEvent(eventName, fields);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "setBatchEvents-err-" + e.getMessage());
        }


    }

    @ReactMethod
    public void stopCurrentSession() {
        LogUtils.d(TAG, "stopCurrentSession");
        SDKCustomerServiceManager.INSTANCE.stopCurrentSession();
    }

    @ReactMethod
    public void setAccessPage(ReadableMap requestURI) {
        StatisManager.setAccessPage(BridgeJsonUtils.toStringMap(requestURI));
    }

    /**
     * 初始化KF
     */

    @ReactMethod
    public void customerInit() {
        LogUtils.d(TAG, "customerInit初始化");
        // SDK init is posted to the UI thread, so it runs after this bridge call has returned.
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SDKCustomerServiceManager.INSTANCE.init(reactContext, new NewMsgCallback() {
                    @Override
                    public void onHandleNewMsg(@NonNull String result) {
                        LogUtils.d(TAG, "新消息通知==》" + result);
                        // Each new message is wrapped as {data: result} and emitted under the
                        // event name "onHandleNewMsg".
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("data", result);
                        BridgeJsonUtils.sendEvent(reactContext, "onHandleNewMsg", writableMap);
                    }

                    @Override
                    public void sessionStopNotify() {
                        LogUtils.d(TAG, "会话结束通知");
                        // Session end is emitted with a null payload, so JS listeners get no data
                        // object.
                        BridgeJsonUtils.sendEvent(reactContext, "sessionStopNotify", null);
                    }

                    @Override
                    public void unReadMessageNum(int result) {
                        LogUtils.d(TAG, "未读消息数量通知==" + result);
                        WritableMap writableMap = Arguments.createMap();
                        // The unread count is sent as an integer under "data".
                        writableMap.putInt("data", result);
                        BridgeJsonUtils.sendEvent(reactContext, "unReadMessageNum", writableMap);
                    }
                }, false);

            }
        });
    }


    /**
     * 展示客服列表
     */
    @ReactMethod
    public void showCustomerServicePop(String popId, Boolean isFullScreen, String extraString) {
        LogUtils.d(TAG, "showCustomerServicePop==" + popId + "isFullScreen==" + isFullScreen + "extraString==" + extraString);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current activity is read inside the UI-thread task, so it reflects the
                // activity at run time rather than at call time.
                Activity activity = reactContext.getCurrentActivity();

                // A null activity returns and a finishing or destroyed one only logs; the popup is
                // shown only for a live activity.
                if (activity == null) {
                    LogUtils.e(TAG, "Activity is null, skip showCustomerServicePop");
                    return;
                } else if (activity.isFinishing() || activity.isDestroyed()) {
                    LogUtils.e(TAG, "Activity is invalid, skip");
                } else {
                    SDKCustomerServiceManager.INSTANCE.showCustomerServicePop(activity, popId, extraString, isFullScreen);
                }
            }
        });
    }

    /**
     * 隐藏客服列表
     */
    @ReactMethod
    public void dismissCustomerServicePop() {
        LogUtils.d(TAG, "dismissCustomerServicePop");

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKCustomerServiceManager.INSTANCE.dismissCustomerServicePop();
            }
        });
    }

    @ReactMethod
    public void customerServicePopIsShowing(Callback callback) {
        LogUtils.d(TAG, "customerServicePopIsShowing");
        try {
            // Runs on the bridge thread, not the UI thread. Results follow error-first order:
            // success invokes (null, showing), and failure passes only the exception message.
            boolean b = SDKCustomerServiceManager.INSTANCE.customerServicePopIsShowing();
            callback.invoke(null, b);
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }

    /*展示客服消息列表*/
    @ReactMethod
    public void showMsgListPop(String source) {
        LogUtils.d(TAG, "showMsgListPop");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null current activity skips the call.
                Activity activity = reactContext.getCurrentActivity();
                if (activity == null) {
                    LogUtils.e(TAG, "Activity is null, skip showMsgListPop");
                    return;
                }
                SDKCustomerServiceManager.INSTANCE.showMsgListPop(activity, source);
            }
        });
    }

    @ReactMethod
    public void messageListPopIsShowing(Callback callback) {
        LogUtils.d(TAG, "messageListPopIsShowing");
        try {
            // Same error-first callback order as customerServicePopIsShowing.
            boolean b = SDKCustomerServiceManager.INSTANCE.messageListPopIsShowing();
            callback.invoke(null, b);
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void dismissMsgListPop() {
        LogUtils.d(TAG, "dismissMsgListPop");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKCustomerServiceManager.INSTANCE.dismissMsgListPop();
            }
        });

    }


    /**
     * React Native's NativeEventEmitter expects addListener and removeListeners on the module.
     * Both are empty and track nothing, so events are sent whether or not JS subscribes.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }
}
