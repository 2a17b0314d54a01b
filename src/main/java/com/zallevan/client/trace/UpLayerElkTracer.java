/*
 * Lets higher layers report events of any TraceType through the throttled base path from one
 * lazily created instance. Each event is tagged with from set to upLayer.
 */
package com.zallevan.client.trace;

import android.os.Bundle;
import android.text.TextUtils;

public class UpLayerElkTracer extends BaseElkTracer {

    /**
     * Volatile so that the double-checked locking below publishes a fully built instance.
     */
    private static volatile UpLayerElkTracer instance;

    private UpLayerElkTracer() {

    }

    public static UpLayerElkTracer getInstance() {
        if (instance == null) {
            synchronized (UpLayerElkTracer.class) {
                if (instance == null) {
                    instance = new UpLayerElkTracer();
                }
            }
        }
        return instance;
    }

    /**
     * 上层调用上报
     */
    public void markUpLayer(TraceType type, String classify, int code, String message, String userId, Bundle bundle) {
        try {
            Bundle newBundle = new Bundle();
            newBundle.putAll(bundle);
            newBundle.putString("from", "upLayer");
            if (!TextUtils.isEmpty(classify)) {
                newBundle.putString("classify", classify);
            }
            if (code != 0) {
                newBundle.putInt("code", code);
            }
            if (!TextUtils.isEmpty(message)) {
                newBundle.putString("message", message);
            }
            if (!TextUtils.isEmpty(userId)) {
                newBundle.putString("userId", userId);
            }
            markTraceData(type, newBundle, 5000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
