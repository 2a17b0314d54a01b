/*
 * Turns push SDK callbacks into one JS event, aliyunPushReceived. Its type field ("message" or
 * "notification") and the optional actionIdentifier ("opened" or "removed") tell the cases apart.
 * The static reactContext is filled in by AliPushModule's constructor, so events can only reach JS
 * after that module has been created. emitNotificationOpened is also called from
 * AliPushModule.initPush to replay a notification that was opened before start-up.
 */
package com.sh.lhcloudphone.alipush;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;

import java.util.Map;

public class AliPushMessageReceiver extends MessageReceiver {
    /**
     * Shared with AliPushModule, which writes it once per module instance; every send in this
     * class reads it.
     */
    public static ReactApplicationContext reactContext;

    /**
     * The cxt argument is not read; only the static context is used. Extras arrive as a string and
     * are passed on as extraStr without parsing.
     */
    public static void emitNotificationOpened(Context cxt, String title, String summary, String extraMap) {
        WritableMap data = Arguments.createMap();
        data.putString("body", summary);
        data.putString("title", title);
        data.putString("extraStr", extraMap);
        data.putString("type", "notification");
        data.putString("actionIdentifier", "opened");
        BridgeJsonUtils.sendEvent(reactContext, "aliyunPushReceived", data);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtils.d(AliPushModule.TAG, "onMessage");
        WritableMap data = Arguments.createMap();
        // A pass-through message carries no extras map, only its id, content, title, app id and
        // trace info.
        data.putString("messageId", cPushMessage.getMessageId());
        data.putString("body", cPushMessage.getContent());
        data.putString("title", cPushMessage.getTitle());
        data.putString("type", "message");
        data.putString("appId", cPushMessage.getAppId());
        data.putString("traceInfo", cPushMessage.getTraceInfo());
        BridgeJsonUtils.sendEvent(reactContext, "aliyunPushReceived", data);
    }

    /**
     * 接收云推送通知
     *
     * @param context   上下文
     * @param title     标题
     * @param summary   内容
     * @param extraMap  额外参数
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtils.d(AliPushModule.TAG, "onNotification");
        WritableMap data = Arguments.createMap();
        data.putString("body", summary);
        data.putString("title", title);
        // Extras are copied one by one into a nested map, so JS receives them under extras as an
        // object; a notification with no extras yields an empty object.
        WritableMap extraMaps = Arguments.createMap();
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            extraMaps.putString(entry.getKey(), entry.getValue());
        }
        data.putMap("extras", extraMaps);
        data.putString("type", "notification");
        BridgeJsonUtils.sendEvent(reactContext, "aliyunPushReceived", data);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        WritableMap data = Arguments.createMap();
        data.putString("body", summary);
        data.putString("title", title);
        data.putString("extraStr", extraMap);
        data.putString("type", "notification");
        data.putString("actionIdentifier", "opened");
        BridgeJsonUtils.sendEvent(reactContext, "aliyunPushReceived", data);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtils.d(AliPushModule.TAG, "onNotificationOpened");
        emitNotificationOpened(context, title, summary, extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        WritableMap data = Arguments.createMap();
        // Unlike the other notification events, the text goes under content rather than body, and
        // openType is sent as a string, for example 2 becomes "2".
        data.putString("content", summary);
        data.putString("title", title);
        data.putString("openType", String.valueOf(openType));
        data.putString("openActivity", openActivity);
        data.putString("openUrl", openUrl);
        WritableMap extraMaps = Arguments.createMap();
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            extraMaps.putString(entry.getKey(), entry.getValue());
        }
        data.putMap("extras", extraMaps);
        data.putString("type", "notification");
        BridgeJsonUtils.sendEvent(reactContext, "aliyunPushReceived", data);
    }

    /**
     * 通知被删除时触发
     *
     * @param context   上下文
     * @param messageId 推送的消息ID
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        WritableMap data = Arguments.createMap();
        // Only the id is sent here, with no title or body.
        data.putString("messageId", messageId);
        data.putString("type", "notification");
        data.putString("actionIdentifier", "removed");
        BridgeJsonUtils.sendEvent(reactContext, "aliyunPushReceived", data);
    }
}
