/*
 * Exposes the MqttManager singleton to JavaScript: each bridge method passes its call to the
 * singleton and resolves a promise, and the listener registered in the constructor turns MQTT
 * events into JavaScript events named mqtt_connected, mqtt_disconnected, mqtt_message and
 * mqtt_subscribe. When the app comes back to the foreground, onHostResume asks the manager to
 * check the connection and reconnect.
 */
package com.sh.lhcloudphone.mqtt;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;

public class RNMqttModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String TAG = "RNMqttModule";
    private final ReactApplicationContext reactContext;

    public RNMqttModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;

        // Registered so that onHostResume fires when the app returns to the foreground.
        context.addLifecycleEventListener(this);

        // Registered once per module instance; MqttManager.destroy clears its listeners, so events
        // stop reaching JavaScript until a new module instance registers again.
        initMqttListener();
    }

    private void initMqttListener() {
        MqttManager.getInstance().addListener(new MqttEventListener() {

            @Override
            public void onConnected() {
                // Sent with no payload, since onConnected carries no data.
                sendEvent("mqtt_connected", null);
            }

            @Override
            public void onConnectionLost(Throwable cause) {
                WritableMap map = Arguments.createMap();
                if (cause != null) {
                    // The error key is only present when the client supplied a cause.
                    map.putString("error", cause.toString());
                }
                sendEvent("mqtt_disconnected", map);
            }

            @Override
            public void onMessage(String topic, String message) {
                WritableMap map = Arguments.createMap();
                map.putString("topic", topic);
                map.putString("message", message);
                sendEvent("mqtt_message", map);
            }

            @Override
            public void onSubscribed(String topic) {
                WritableMap map = Arguments.createMap();
                map.putString("topic", topic);
                sendEvent("mqtt_subscribe", map);
            }
        });
    }

    /**
     * Every event goes through BridgeJsonUtils with this module's context.
     */
    private void sendEvent(String eventName, WritableMap params) {
        BridgeJsonUtils.sendEvent(reactContext, eventName, params);
    }

    /**
     * Resolves true as soon as the attempt is started, not when connected; the result arrives
     * later as mqtt_connected or through retries.
     */
    @ReactMethod
    public void connect(Promise promise) {
        try {
            MqttManager.getInstance().connect();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("CONNECT_ERROR", e);
        }
    }

    @ReactMethod
    public void destroy() {
        MqttManager.getInstance().destroy();
    }

    @ReactMethod
    public void disconnect(Promise promise) {
        try {
            MqttManager.getInstance().disconnect();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("DISCONNECT_ERROR", e);
        }
    }

    @ReactMethod
    public void init(String serverUri, String clientId, String deviceName, String productKey, String deviceSecret, Promise promise) {
        try {
            MqttManager.getInstance().init(reactContext, serverUri, clientId, deviceName, productKey, deviceSecret);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("INIT_ERROR", e);
        }
    }

    @Override
    public void invalidate() {
        // Removes only the lifecycle listener; the MqttManager listener stays registered.
        super.invalidate();
        reactContext.removeLifecycleEventListener(this);
    }

    @ReactMethod
    public void isConnected(Promise promise) {
        // Resolves a boolean that is false before init or after destroy.
        promise.resolve(MqttManager.getInstance().isConnected());
    }

    @Override
    public void onHostDestroy() {
        // App destroy 暂不做处理
    }

    @Override
    public void onHostPause() {
        // App 切后台暂不做处理
    }

    @Override
    public void onHostResume() {
        // App 切回前台自动检测并重连 MQTT
        MqttManager.getInstance().checkAndReconnect();
    }

    /**
     * Resolves true even when the manager dropped the message because it was offline, since
     * publish reports nothing back.
     */
    @ReactMethod
    public void publish(String topic, String message, int qos, boolean retained, Promise promise) {
        try {
            MqttManager.getInstance().publish(topic, message, qos, retained);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("PUBLISH_ERROR", e);
        }
    }

    /**
     * Resolves true once the topic is remembered; the broker's confirmation arrives later as
     * mqtt_subscribe.
     */
    @ReactMethod
    public void subscribe(String topic, int qos, Promise promise) {
        try {
            MqttManager.getInstance().subscribe(topic, qos);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("SUBSCRIBE_ERROR", e);
        }
    }

    @ReactMethod
    public void unsubscribe(String topic, Promise promise) {
        try {
            // When not connected the topic is dropped from the remembered set, so it is not
            // subscribed again on reconnect.
            MqttManager.getInstance().unsubscribe(topic);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("UNSUBSCRIBE_ERROR", e);
        }
    }

    /**
     * JavaScript event emitters call these; events are sent whatever they pass, so the bodies stay
     * empty.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }

    /**
     * JavaScript finds this module under the name RNMqttModule.
     */
    @Override
    @NonNull
    public String getName() {
        return TAG;
    }
}
