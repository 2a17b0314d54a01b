/*
 * Reports API request results as API_REQ trace events through the throttled upload path in
 * BaseElkTracer, using one lazily created instance.
 */
package com.zallevan.client.trace;

import android.os.Bundle;

/***
 * 统计Api的请求
 */
public class ApiElkTracer extends BaseElkTracer {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile ApiElkTracer instance;

    private ApiElkTracer() {

    }

    public static ApiElkTracer getInstance() {
        if (instance == null) {
            synchronized (ApiElkTracer.class) {
                if (instance == null) {
                    instance = new ApiElkTracer();
                }
            }
        }
        return instance;
    }

    /**
     * Adds code, message, method, request_info and from to a copy of the caller's bundle, so the
     * caller's bundle is left unchanged. The 5000 ms window applies only when the base class does
     * not report at once because the method and code changed.
     */
    public void markApiRequest(Bundle bundle, int code, String message, String method, String requestInfo) {
        Bundle newBundle = new Bundle();
        newBundle.putAll(bundle);
        newBundle.putInt("code", code);
        newBundle.putString("message", message);
        newBundle.putString("method", method);
        newBundle.putString("request_info", requestInfo);
        newBundle.putString("from", "streamsdk");
        markTraceData(TraceType.API_REQ, newBundle, 5000);
    }

}
