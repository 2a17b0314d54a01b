/*
 * Routes the SDK's trace calls to two tracers. Most overloads end in event, which turns a null
 * bundle into an empty one and sends a STREAMING record to UpLayerElkTracer with the bundle's
 * "userId". String codes go through codeOf, and an optional detail is appended to the message
 * after a space. The TraceType overload sends a copy of its config with the url and extId added.
 * reportApiError goes to ApiElkTracer with the code as given.
 */
package com.zallevan.client.trace;

import android.os.Bundle;

/**
 * One entry for the SDK's traces: events and messages go to the up-layer ELK trace, failed api
 * calls to the api ELK trace. A null bundle counts as an empty one.
 */
public final class TraceReporter {
    private static final TraceReporter INSTANCE = new TraceReporter();

    public static TraceReporter getInstance() {
        return INSTANCE;
    }

    private static Bundle of(Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }

    private void event(Bundle bundle, String action, long code, String message) {
        Bundle b = of(bundle);
        // The long code is narrowed to int, keeping only its low 32 bits: 4294967297 arrives as 1.
        UpLayerElkTracer.getInstance().markUpLayer(TraceType.STREAMING, action, (int) code, message,
                b.getString("userId"), b);
    }

    private static long codeOf(String code) {
        try {
            // A code that is null, isn't a whole number or is too large for a long becomes 0, e.g.
            // "E102" gives 0.
            return Long.parseLong(code);
        } catch (Exception e) {
            return 0L;
        }
    }

    private static String join(String message, String detail) {
        // With no detail the message is kept; otherwise "timeout" and "url=x" become "timeout
        // url=x".
        return detail == null ? message : message + " " + detail;
    }

    public void report(Bundle bundle, String action, long code, String message) {
        event(bundle, action, code, message);
    }

    public void report(Bundle bundle, String action, long code, String message, String detail) {
        event(bundle, action, code, join(message, detail));
    }

    public void report(Bundle bundle, String action, String code, String message) {
        event(bundle, action, codeOf(code), message);
    }

    public void reportError(Bundle bundle, String action, String code, String message) {
        event(bundle, action, codeOf(code), message);
    }

    public void reportEvent(Bundle bundle, String action, long code, String message) {
        event(bundle, action, code, message);
    }

    public void saveEvent(Bundle bundle, String action, long code, String message) {
        event(bundle, action, code, message);
    }

    public void trace(Bundle bundle, String action, String code, String message) {
        event(bundle, action, codeOf(code), message);
    }

    public void trace(Bundle bundle, String action, long code, String message) {
        event(bundle, action, code, message);
    }

    public void trace(Bundle bundle, String action, long code, Object message, Object detail) {
        // String.valueOf turns a null message into "null", while a null detail is left out.
        event(bundle, action, code, join(String.valueOf(message), detail == null ? null : String.valueOf(detail)));
    }

    public void trace(Bundle bundle, String message) {
        // Messages with no action go under "trace" with code 0.
        event(bundle, "trace", 0L, message);
    }

    public void traceEvent(Bundle bundle, String action, String message) {
        event(bundle, action, 0L, message);
    }

    /** A traced call of the upper layer, kept as the caller typed it. */
    public void trace(TraceType type, String code, int extId, String message, String url, Bundle config) {
        // Copies config so that adding url and extId leaves the caller's bundle unchanged. The
        // code string is sent both as the action and, parsed, as the number.
        Bundle b = new Bundle(of(config));
        b.putString("url", url);
        b.putInt("extId", extId);
        UpLayerElkTracer.getInstance().markUpLayer(type, code, (int) codeOf(code), message, b.getString("userId"), b);
    }

    public void reportApiError(Bundle bundle, int code, String message, String url, String requestInfo) {
        ApiElkTracer.getInstance().markApiRequest(of(bundle), code, message, url, requestInfo);
    }

    /** A failed launch: its bundle, whether the player was busy, the error code and text. */
    public void reportFailure(Bundle launch, boolean busy, String code, String message) {
        // A busy player adds " (player busy)" to the message; the action is always "launchFailed".
        event(launch, "launchFailed", codeOf(code), message + (busy ? " (player busy)" : ""));
    }
}
