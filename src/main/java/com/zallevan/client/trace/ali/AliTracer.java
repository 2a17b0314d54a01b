package com.zallevan.client.trace.ali;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.trace.TraceReporter;

import org.json.JSONObject;

/**
 * The behaviour log of the SDK: records carry the channel and the process trace id set at init,
 * and go out through the SDK's trace reporter. Nothing is sent before init or after release.
 */
public final class AliTracer {
    private static final AliTracer INSTANCE = new AliTracer();
    /**
     * These are volatile because init, upload and release may run on different threads.
     */
    private volatile String channel;
    private volatile String traceId;

    public static AliTracer getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again replaces both values.
     */
    public void init(Context context, String channel, String traceId) {
        this.channel = channel;
        this.traceId = traceId;
    }

    public void upload(JSONObject record) {
        // traceId is read once, so a release between the check and the use cannot send a null
        // trace id.
        String id = traceId;
        if (id == null || record == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("traceIdProcess", id);
        TraceReporter.getInstance().report(bundle, "behavior", 0L, record.toString());
    }

    public void release() {
        // upload checks only traceId, so clearing it first stops sending at once.
        traceId = null;
        channel = null;
    }
}
