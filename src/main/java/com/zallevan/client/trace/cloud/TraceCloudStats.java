package com.zallevan.client.trace.cloud;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.Utils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Statistics of a cloud phone session reported by the app, and the reading back of trace data
 * the SDK encoded (Utils.encodeTraceData).
 */
public final class TraceCloudStats {
    private static final TraceCloudStats INSTANCE = new TraceCloudStats();

    public static TraceCloudStats instance() {
        return INSTANCE;
    }

    /** Reports the phone's machine and user as a trace; the listener gets the reported record. */
    public void traceCloudStats(Context context, String sdkKey, String machineIp, String userId,
                                IRequestListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("sdkKey", sdkKey);
        bundle.putString("machineIp", machineIp);
        bundle.putString("userId", userId);
        // The code is always 200, and machineIp is also the message.
        TraceReporter.getInstance().report(bundle, "cloudStats", 200L, machineIp);
        if (listener != null) {
            // The listener gets the reported keys as JSON.
            listener.onSuccess(Utils.bundleToJson(bundle).toString());
        }
    }

    /** The text of encoded trace data; "" when it is not such data. */
    public String decryptData(String data) {
        try {
            // The text is Base64 decoded and read as UTF-8: "aGk=" gives "hi". Input that is not
            // Base64 makes decode throw.
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
