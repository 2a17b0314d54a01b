/*
 * Holds one instance's zone, its connection addresses, extra per-instance JSON and its token.
 */
package com.tencent.tcr.sdk.api.data;

import com.google.gson.JsonObject;

/**
 * The addresses and token of one cloud instance.
 */
public class InstanceAccessInfo {
    public String Zone;
    public String ReverseProxyAddress;
    public String OperatorAddress;
    public String WebSocketAddress;
    public String WebSocketSecureAddress;
    public String WebRTCAddress;
    public String WebRTCBackupAddress;
    public JsonObject InstancesInfo;
    public String Token;

    @Override
    public String toString() {
        // Leaves out the token, the reverse-proxy and WebSocket addresses and the instance JSON,
        // so printing it never shows the token.
        return "InstanceAccessInfo{Zone='" + Zone + "', OperatorAddress='" + OperatorAddress + "', WebRTCAddress='"
                + WebRTCAddress + "', WebRTCBackupAddress='" + WebRTCBackupAddress + "'}";
    }
}
