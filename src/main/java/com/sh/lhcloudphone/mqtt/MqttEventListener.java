/*
 * Callbacks through which MqttManager reports connection, message and subscription events.
 */
package com.sh.lhcloudphone.mqtt;

public interface MqttEventListener {
    void onConnected();
    void onConnectionLost(Throwable cause);
    void onMessage(String topic, String message);
    void onSubscribed(String topic);
}
