/*
 * Gathers the steps of one streaming session into one shared traceBundle and reports it as
 * STREAMING events. markStart or markShareStart seeds the bundle and reports it. Each step is then
 * appended to a comma-separated route and its details are stored under router_<step>. markSuccess
 * or markFailed records the last step, reports, and then resets the route and bundle for the next
 * session. Everything lives in one eagerly created instance, so sessions that overlap share this
 * state.
 */
package com.zallevan.client.trace;

import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class ElkCpcStreamTracer extends BaseElkTracer {
    /**
     * Each value is the step name written into stream_router and the router_ key suffix.
     */
    public enum StreamingSteps {
        START("st_start"),
        SHARE_START("st_share_start"),
        QUEUE("st_queue"),
        ANNOUNCEMENT("st_announcement"),
        LAUNCH_CACHE("st_launch_cache"),
        LAUNCH_CACHE_INFO("st_launch_cache_info"),
        LAUNCH_CACHE_FAILED("st_launch_cache_failed"),
        LAUNCH_CACHE_LICENSE("st_launch_cache_license"),
        API_REQ_CHECK_PHONE_STATUS("st_api_req_check_phone_status"),
        API_REQ_OPEN_STREAMING_INFO("st_api_req_openstreaming_info"),
        API_REQ_FAILED("st_api_req_failed"),
        ACSDEMO_CALL_LAUNCH("st_call_acsdemo_launch"),
        LAUNCH_ALIWY_SETUP("st_launch_aliwy_setup"),
        START_IMPL_EXCEPTION("st_start_impl_exception"),
        FAILED("st_callback_failed"),
        SUCCESS("st_received_IFrame_success"),
        RETRY("st_retry"),
        PAUSE("st_pause"),
        RESUME("st_resume");

        private String value;
        
        StreamingSteps(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }


    /**
     * Null until the first step of a session. After START and then QUEUE it reads
     * "st_start,st_queue,".
     */
    private StringBuffer stepRouter;
    /**
     * Keys build up across steps until markSuccess or markFailed clears them, and later values
     * replace earlier ones with the same key.
     */
    private Bundle traceBundle = new Bundle();

    /**
     * Holder idiom: the JVM builds INSTANCE once, during class initialization, on the first
     * getInstance call.
     */
    public static final class InstanceHolder {
        private static final ElkCpcStreamTracer INSTANCE = new ElkCpcStreamTracer();

        public static ElkCpcStreamTracer getInstance() {
            return INSTANCE;
        }
    }

    public static ElkCpcStreamTracer getInstance() {
        return InstanceHolder.getInstance();
    }

    private ElkCpcStreamTracer() {
    }

    /**
     * filter portmaps and screenshot_callback_url
     */
    private void removeSensitiveKeys(Bundle bundle) {
        if (null == bundle) return;

        synchronized (this) {
            try {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    if (key.equals("portmaps") || key.equals("screenshot_callback_url")) {
                        bundle.remove(key);
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Seeds the session bundle, records the step, and then reports at once. The order means the
     * report already contains this step.
     */
    public void markShareStart(Bundle bundle) {
        if (null != bundle) {
            traceBundle.putAll(bundle);
        }
        filterKeys(traceBundle);
        markStep(StreamingSteps.SHARE_START, bundle, 0, "shareStart");
        markTraceData(TraceType.STREAMING, traceBundle);
    }

    public void markStart(Bundle bundle) {
        if ( null != bundle ) {
            traceBundle.putAll(bundle);
        }
        filterKeys(traceBundle);
        markStep(StreamingSteps.START, bundle, 0, "start");
        markTraceData(TraceType.STREAMING, traceBundle);
    }

    /**
     * Records the last step, reports at once, and only then resets. The order makes the upload
     * carry the whole route and cost time.
     */
    public void markSuccess(Bundle bundle, int code, String message,  long costTime) {
        markStepInternal(StreamingSteps.SUCCESS, bundle, code, message, costTime);
        markTraceData(TraceType.STREAMING, traceBundle);
        stepRouter = null;
        traceBundle.clear();
    }

    public void markFailed(Bundle bundle, int code, String message, long costTime) {
        markStepInternal(StreamingSteps.FAILED, bundle, code, message, costTime);
        markTraceData(TraceType.STREAMING, traceBundle);
        stepRouter = null;
        traceBundle.clear();
    }

    /**
     * A license step is always recorded with code 200.
     */
    public void markLaunchCacheLicense(Bundle bundle, String message) {
        markStep(StreamingSteps.LAUNCH_CACHE_LICENSE, bundle, 200, message);
    }

    /**
     * Puts code, message, retryCount and request_info into a copy of the caller's bundle. Code and
     * message are also passed on, so they appear in both the step record and traceBundle.
     */
    public void markStepWithRequest(StreamingSteps step, Bundle bundle, int code, String message, String requestInfo, int retryTime) {
        Bundle newBundle = new Bundle();
        newBundle.putAll(bundle);
        newBundle.putInt("code", code);
        newBundle.putString("message", message);
        newBundle.putInt("retryCount", retryTime);
        newBundle.putString("request_info", requestInfo);
        markStep(step, newBundle, code, message);
    }

    /**
     * Synchronized on the instance. markSuccess and markFailed call markStepInternal directly, not
     * through this method.
     */
    public synchronized void markStep(StreamingSteps step, Bundle bundle, int code, String message) {
       markStepInternal(step, bundle, code, message, 0);
    }

    /**
     * traceBundle's step, code, message and costTime always hold the latest step's values. Earlier
     * steps stay only as their router_ entries. For example, after QUEUE with code 0 and then
     * SUCCESS with code 200, step is st_received_IFrame_success and code is 200.
     */
    public void markStepInternal(StreamingSteps step, Bundle bundle, int code, String message,  long costTime) {
        try {
            Bundle newBundle = new Bundle();
            if ( null != bundle ) {
                newBundle.putAll(bundle);
            }
            newBundle.putInt("code", code);
            newBundle.putString("message", message);
            newBundle.putLong("costTime", costTime);
            filterKeys(newBundle);
            if ( null == stepRouter ) {
                stepRouter = new StringBuffer();
            }
            stepRouter.append(step.getValue()).append(",");
            if ( null != bundle ) {
                traceBundle.putAll(bundle);
            }
            traceBundle.putString("stream_router", stepRouter.toString());
            removeSensitiveKeys(newBundle);
            // Stores Bundle.toString() text of the filtered copy, not nested JSON.
            traceBundle.putString("router_" + step.getValue(), newBundle.toString());
            traceBundle.putString("step",step.getValue());
            traceBundle.putInt("code", code);
            traceBundle.putString("message",message);
            traceBundle.putLong("costTime", costTime);
            traceBundle.putString("from","streamsdk");
        } catch (Exception ex) {
           // A failure partway leaves the route and traceBundle partly updated and is only logged.
           Log.e("CpcElkTracer", "markStreamingSteps error " + ex.getMessage());
        }
    }
}
