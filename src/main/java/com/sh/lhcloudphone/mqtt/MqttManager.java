/*
 * Keeps one process-wide MQTT client that logs in with an HMAC-SHA1 password, remembers subscribed
 * topics and passes client events to registered listeners on the main thread. Callers must run
 * init before connect, because connect does nothing while no client exists. Client callbacks go
 * through the post methods onto mainHandler and then to the dispatch methods, which call every
 * listener. The connecting, destroyed and disconnectedByUser flags are shared by connect, the
 * client callbacks, scheduleReconnect and checkAndReconnect, and decide whether a new attempt may
 * start. destroy drops the client and all stored settings so that a later init can build a fresh
 * one.
 */
package com.sh.lhcloudphone.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import cloud.deepblue.mqttfix.mqtt.MqttAndroidClient;

import com.teltemex.sdk.LogUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttManager {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile MqttManager instance;

    private Context appContext;
    private String clientId;
    private MqttAndroidClient client;
    private String deviceName;
    private String deviceSecret;

    /**
     * True from the start of a connect attempt until connectComplete, connectionLost, onFailure or
     * a thrown exception clears it; it blocks overlapping attempts.
     */
    private volatile boolean connecting = false;
    private volatile boolean destroyed = false;
    /**
     * Set by disconnect and destroy to stop scheduleReconnect and checkAndReconnect; only a new
     * connect call clears it.
     */
    private volatile boolean disconnectedByUser = false;
    private String productKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a dispatch loop iterates a snapshot and a listener added during dispatch
     * does not break the loop.
     */
    private final CopyOnWriteArrayList<MqttEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A single shared Runnable, so scheduleReconnect can cancel a pending retry before posting a
     * new one instead of stacking them.
     */
    private final Runnable reconnectRunnable = this::connect;
    private String serverUri;
    /**
     * Topics to restore after every connect, because the connection uses a clean session and the
     * server keeps no subscriptions.
     */
    private final Set<String> subscribedTopics = new CopyOnWriteArraySet<>();

    private MqttManager() {
    }

    public static MqttManager getInstance() {
        if (instance == null) {
            synchronized (MqttManager.class) {
                if (instance == null) {
                    instance = new MqttManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the main looper thread, since it is only reached through postConnected.
     */
    private void dispatchConnected() {
        for (MqttEventListener listener : listeners) {
            listener.onConnected();
        }
    }

    private void dispatchConnectionLost(Throwable cause) {
        for (MqttEventListener listener : listeners) {
            listener.onConnectionLost(cause);
        }
    }

    private void dispatchMessageArrived(String topic, String message) {
        for (MqttEventListener listener : listeners) {
            listener.onMessage(topic, message);
        }
    }

    private void dispatchSubscribed(String topic) {
        for (MqttEventListener listener : listeners) {
            listener.onSubscribed(topic);
        }
    }

    /**
     * Returns the Base64 form, without line breaks, of the HMAC-SHA1 of data keyed by key, with
     * both strings encoded as UTF-8.
     */
    private String hmacSha1(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        Charset charset = Charset.forName("UTF-8");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(charset), "HmacSHA1"));

        byte[] result = mac.doFinal(data.getBytes(charset));
        // The 20-byte digest becomes 28 characters: 7 groups of 3 bytes, with the last group
        // padded, each giving 4 characters.
        return new String(Base64.encode(result, Base64.NO_WRAP), charset);
    }

    /**
     * Drops the message without notice when not connected, and only prints exceptions, so callers
     * get no sign of failure.
     */
    public void publish(String topic, String content, int qos, boolean retained) {
        try {
            if (!isConnected()) {
                return;
            }

            MqttMessage message = new MqttMessage();
            message.setPayload(content.getBytes(StandardCharsets.UTF_8));
            message.setQos(qos);
            message.setRetained(retained);

            client.publish(topic, message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes at QoS 1; resubscribeAll uses this, so restored topics get QoS 1 whatever QoS
     * they were first requested with.
     */
    public void subscribeDefault(String topic) {
        LogUtils.d("MqttManager", "subscribe:" + topic);
        subscribe(topic, 1);
    }

    public void subscribe(String topic, int qos) {
        // Recorded before the connection check, so a topic requested while offline is subscribed
        // by resubscribeAll once a connection is made.
        subscribedTopics.add(topic);

        if (!isConnected()) {
            return;
        }

        try {
            client.subscribe(topic, qos, null, new IMqttActionListener() {
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Listeners hear about a topic only after the broker confirms it; a failed
                    // subscribe reports nothing.
                    postSubscribed(topic);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, the topic is only forgotten; online, it is forgotten after client.unsubscribe
     * returns, so if that call throws the topic stays remembered.
     */
    public void unsubscribe(String topic) {
        try {
            if (!isConnected()) {
                subscribedTopics.remove(topic);
                return;
            }
            client.unsubscribe(topic);
            subscribedTopics.remove(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates, judged by equals, are ignored, so one listener is never called twice for the
     * same event.
     */
    public void addListener(MqttEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Does nothing after a user disconnect or destroy, before init, or while connected; otherwise
     * connect runs its own guards.
     */
    public void checkAndReconnect() {
        LogUtils.d("MqttManager", "checkAndReconnect");
        if (disconnectedByUser) {
            return;
        }
        if (client == null) {
            return;
        }

        // 已连接，不用处理
        if (client.isConnected()) {
            return;
        }
        LogUtils.d("MqttManager", "checkAndReconnect no c");

        connect();
    }

    /**
     * Synchronized with destroy so the client cannot be torn down between the checks and the
     * connect call; the outcome arrives later through the listener and the client callback.
     */
    public synchronized void connect() {
        LogUtils.d("MqttManager", "connect");

        if (destroyed) {
            return;
        }

        if (client == null) {
            return;
        }

        if (client.isConnected()) {
            return;
        }

        if (connecting) {
            return;
        }

        // Set before the asynchronous call so that a second connect made meanwhile returns at the
        // connecting check.
        connecting = true;
        disconnectedByUser = false;

        try {

            MqttConnectOptions options = new MqttConnectOptions();
            // With automatic reconnect the client itself restores a lost connection and then calls
            // connectComplete with reconnect set to true.
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            options.setConnectionTimeout(30);
            options.setKeepAliveInterval(90);

            // For example productKey "pk" and deviceName "dev" give the user name
            // "Signature|pk|dev".
            options.setUserName("Signature|" + productKey + "|" + deviceName);
            // The password is the HMAC of the client ID keyed by the device secret, so a changed
            // clientId also needs a new client through init.
            options.setPassword(hmacSha1(clientId, deviceSecret).toCharArray());

            LogUtils.d("MqttManager", "connect ssss");

            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    LogUtils.d("MqttManager", "onFailure ", throwable);
                    connecting = false;
                    // Failed attempts retry every 5 seconds via scheduleReconnect until destroyed
                    // or disconnected by the user.
                    scheduleReconnect();
                }

                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    LogUtils.d("MqttManager", "onSuccess: ");

                    // connecting is not cleared here; the connectComplete callback set in init
                    // clears it and also calls resubscribeAll.
                    resubscribeAll();
                }
            });

        } catch (Exception e) {
            LogUtils.e("MqttManager", e.getMessage());
            e.printStackTrace();
            // Cleared so that a later connect or checkAndReconnect can try again; no retry is
            // scheduled on this path.
            connecting = false;
        }

    }

    /**
     * After this, connect returns at once until init clears destroyed and builds a new client.
     */
    public synchronized void destroy() {
        LogUtils.d("MqttManager", "destroy");
        destroyed = true;

        disconnectedByUser = true;

        connecting = false;

        // Removes pending reconnect retries and any listener events not yet delivered.
        mainHandler.removeCallbacksAndMessages(null);
        // Listeners are cleared too, so a listener has to be added again to get events after a
        // later init.
        listeners.clear();
        subscribedTopics.clear();

        try {
            if (client != null) {
                try {
                    // Each teardown step sits in its own try, so a throw from one still lets the
                    // later steps run.
                    client.setCallback(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (client.isConnected()) {
                        client.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    client.unregisterResources();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    client.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nulling the fields lets init treat the next call as a first call, since configChanged
        // needs a stored serverUri and clientId.
        client = null;
        appContext = null;
        serverUri = null;
        clientId = null;
        deviceName = null;
        productKey = null;
        deviceSecret = null;
    }

    /**
     * Keeps the remembered topics and the client, so a later connect reconnects and resubscribes
     * them.
     */
    public void disconnect() {
        disconnectedByUser = true;
        mainHandler.removeCallbacksAndMessages(null);
        try {
            if (client != null && client.isConnected()) {
                client.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the client and registers its callbacks but does not connect; connect must be called
     * afterwards.
     */
    public void init(Context context, String serverUri, String clientId, String deviceName, String productKey, String deviceSecret) {
        LogUtils.d("MqttManager", "init");
        // True only when an earlier init stored a URI and client ID and either now differs; on the
        // first call both are null, so it is false.
        boolean configChanged = this.serverUri != null && this.clientId != null && (!serverUri.equals(this.serverUri) || !clientId.equals(this.clientId));
        if (configChanged) {
            destroy();
        }

        // Cleared even without a config change, so connect works again after a destroy that kept
        // nothing.
        this.destroyed = false;

        // With an unchanged URI and client ID the existing client is kept, and the new deviceName,
        // productKey and deviceSecret are ignored.
        if (this.client != null) {
            return;
        }

        this.appContext = context.getApplicationContext();
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.deviceName = deviceName;
        this.productKey = productKey;
        this.deviceSecret = deviceSecret;

        LogUtils.d("MqttManager", "init serverUri=" + serverUri + " clientId:" + clientId);

        client = new MqttAndroidClient(appContext, serverUri, clientId);

        client.setCallback(new MqttCallbackExtended() {

            // Also runs after automatic reconnects, so listeners see onConnected and topics are
            // restored each time.
            @Override
            public void connectComplete(boolean reconnect, String uri) {
                LogUtils.d("MqttManager", "connectComplete " + uri);

                connecting = false;

                postConnected();

                resubscribeAll();
            }

            @Override
            public void connectionLost(Throwable cause) {
                LogUtils.d("MqttManager", "connectionLost: ", cause);
                // Cleared so checkAndReconnect or a later connect is not blocked by the earlier
                // attempt.
                connecting = false;

                postConnectionLost(cause);

                if (!disconnectedByUser && !destroyed) {
                }

            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                LogUtils.d("MqttManager", "deliveryComplete");

            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {

                // The payload is decoded as UTF-8, the same charset publish uses to encode.
                String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                LogUtils.d("MqttManager", "messageArrived topic:" + topic + " msg:" + payload);

                postMessageArrived(topic, payload);
            }
        });

    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Every post method moves listener calls onto the main looper, whatever thread the client
     * calls back on.
     */
    private void postConnected() {
        mainHandler.post(this::dispatchConnected);
    }

    private void postConnectionLost(Throwable cause) {
        mainHandler.post(() -> dispatchConnectionLost(cause));
    }

    private void postMessageArrived(String topic, String payload) {
        mainHandler.post(() -> dispatchMessageArrived(topic, payload));
    }

    private void postSubscribed(String topic) {
        mainHandler.post(() -> dispatchSubscribed(topic));
    }

    /**
     * Iterating the copy-on-write set sees a snapshot, so topics added meanwhile wait for the next
     * reconnect.
     */
    private void resubscribeAll() {
        for (String topic : subscribedTopics) {
            subscribeDefault(topic);
        }
    }

    /**
     * Runs connect again after 5000 ms unless the manager is destroyed or the user disconnected.
     */
    private void scheduleReconnect() {
        if (destroyed || disconnectedByUser) {
            return;
        }

        mainHandler.removeCallbacks(reconnectRunnable);
        mainHandler.postDelayed(reconnectRunnable, 5000);
    }
}
