package com.zallevan.client.launch;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters a cloud phone's WebSocket services are opened with: who connects and to
 * which device; with "auth only by device id" set, just the device's ids.
 */
public final class WsHeaderBuilder {
    /**
     * Volatile so a change made on one thread is seen by build on any other; maps already built
     * keep what they had.
     */
    private static volatile boolean authOnlyDeviceId;

    private WsHeaderBuilder() {
    }

    public static void setAuthOnlyDeviceId(boolean value) {
        authOnlyDeviceId = value;
    }

    public static Map<String, String> build(String userId, String token, String deviceId, String userPhoneId) {
        Map<String, String> params = new HashMap<>();
        // In device-id-only mode the user id and token are left out even when they are given.
        if (!authOnlyDeviceId) {
            putIfSet(params, "userId", userId);
            putIfSet(params, "token", token);
        }
        putIfSet(params, "deviceId", deviceId);
        putIfSet(params, "userPhoneId", userPhoneId);
        return params;
    }

    /**
     * Null and empty values leave the key out instead of sending an empty parameter.
     */
    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
