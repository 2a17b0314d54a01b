/*
 * Stand-in for MqttAndroidClient (cloud.deepblue.mqttfix, a fork of the Paho Android client that no registry
 * serves). Same members as MqttManager calls; the work is done by Paho's MqttAsyncClient (mqttv3, served) in
 * this process instead of in a bound Android service.
 */
package cloud.deepblue.mqttfix.mqtt;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final MqttAsyncClient client;
    private IMqttToken disconnecting;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setCallback(MqttCallback callback) {
        // Callbacks arrive on Paho's own threads here, not on the main thread as in the Android
        // client.
        client.setCallback(callback);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.connect(options, userContext, callback);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client.publish(topic, message);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.subscribe(topic, qos, userContext, callback);
    }

    public IMqttToken unsubscribe(String topic) throws MqttException {
        return client.unsubscribe(topic);
    }

    public IMqttToken disconnect() throws MqttException {
        disconnecting = client.disconnect();
        return disconnecting;
    }

    /** The Android client unbinds its service receiver here; this one holds none. */
    public void unregisterResources() {
    }

    /** Closes once a disconnect under way has ended, as the client cannot close while disconnecting. */
    public void close() throws MqttException {
        if (disconnecting != null) {
            disconnecting.waitForCompletion(5000);
        }
        client.close();
    }
}
