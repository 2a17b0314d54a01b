/*
 * Sends the SQ server's named actions through whichever player request PlayerRequestFactory
 * returns, on the shared ThreadPool. Each public wrapper passes its action name to call, which
 * runs callSync on a pool thread. callSync copies the caller's bundle, adds "action" and posts it;
 * call then hands the body to the listener's onSuccess when IRequestV2.isOk accepts it, and to
 * onError otherwise. pollCaptureScreenshotUrl repeats callSync until the body carries a data
 * value, and setAfkTime goes through the player request's own setAFKTime instead of post.
 * Listeners run on the pool thread, not the caller's.
 */
package com.zallevan.client.request;

import android.os.Bundle;
import android.os.SystemClock;

import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.IRequestListener;
import com.cylara.utils.ThreadPool;

import org.json.JSONObject;

/**
 * The SQ server's (non-CPC) calls: each posts its parameters with the call's name as "action"
 * through the current player request, off the calling thread, and answers the listener with the
 * body (code 1) or the error.
 */
public final class LegacyRequests {
    private LegacyRequests() {
    }

    private static void call(final String action, final Bundle params, final IRequestListener listener) {
        ThreadPool.getInstance().execute(() -> {
            String body = callSync(action, params);
            // With a null listener the request is still sent and its answer is dropped.
            if (listener == null) {
                return;
            }
            if (IRequestV2.isOk(body)) {
                listener.onSuccess(body);
            } else {
                // A null body becomes an error naming the action, e.g. "no answer for deviceList";
                // any other rejected body goes to onError as it came.
                listener.onError(body == null ? "no answer for " + action : body);
            }
        });
    }

    /**
     * Copies params so the caller's bundle is not changed. "action" is written last, so an
     * "action" key the caller set is overwritten. The request is fetched from the factory on every
     * call, so a player request swapped in between calls is picked up.
     */
    private static String callSync(String action, Bundle params) {
        Bundle extra = params == null ? new Bundle() : new Bundle(params);
        extra.putString("action", action);
        return PlayerRequestFactory.getRequest().post("", extra);
    }

    /**
     * Each wrapper differs only in the action string it posts, which has to match the server's
     * action name exactly.
     */
    public static void sdkInitConfig(Bundle b, IRequestListener l) { call("sdkInitConfig", b, l); }
    public static void userPhoneIp(Bundle b, IRequestListener l) { call("userPhoneIp", b, l); }
    public static void deviceList(Bundle b, IRequestListener l) { call("deviceList", b, l); }
    public static void deviceRecycle(Bundle b, IRequestListener l) { call("deviceRecycle", b, l); }
    public static void deviceDistribute(Bundle b, IRequestListener l) { call("deviceDistribute", b, l); }
    public static void deviceFreeze(Bundle b, IRequestListener l) { call("deviceFreeze", b, l); }
    public static void deviceRenewal(Bundle b, IRequestListener l) { call("deviceRenewal", b, l); }
    public static void uploadLogObsUrl(Bundle b, IRequestListener l) { call("uploadLogObsUrl", b, l); }
    public static void queryInstallBlackList(Bundle b, IRequestListener l) { call("queryInstallBlackList", b, l); }
    public static void reportObsLogRecord(Bundle b, IRequestListener l) { call("reportObsLogRecord", b, l); }
    public static void captureScreenshot(Bundle b, IRequestListener l) { call("captureScreenshot", b, l); }
    public static void tempAuthToken(Bundle b, IRequestListener l) { call("tempAuthToken", b, l); }
    public static void notifyScreenshot(Bundle b, IRequestListener l) { call("notifyScreenshot", b, l); }
    public static void systemAnnouncement(Bundle b, IRequestListener l) { call("systemAnnouncement", b, l); }
    public static void roomRightGrant(Bundle b, IRequestListener l) { call("roomRightGrant", b, l); }
    public static void roomRightRefresh(Bundle b, IRequestListener l) { call("roomRightRefresh", b, l); }

    public static void cloudShareApi(CloudShareApiType type, Bundle b, IRequestListener l) {
        // type must not be null, since its name() is read. The constant's name goes out as
        // "shareApiType" on this copy, and call copies it once more before adding "action".
        Bundle extra = b == null ? new Bundle() : new Bundle(b);
        extra.putString("shareApiType", type.name());
        call("cloudShareApi", extra, l);
    }

    /**
     * Asks for the screenshot url up to maxTimes, intervalMs apart, until the answer holds one;
     * the listener gets that answer, or the last failure.
     */
    public static void pollCaptureScreenshotUrl(final Bundle b, final IRequestListener l, final int maxTimes,
                                                final long intervalMs) {
        ThreadPool.getInstance().execute(() -> {
            String body = null;
            // With maxTimes 0 or less no request is sent and the listener gets "no screenshot
            // url". The sleep also follows the last failed try, so maxTimes 3 with intervalMs 500
            // means up to three requests and about 1.5 s of waiting before onError gets the last
            // body.
            for (int i = 0; i < maxTimes; i++) {
                body = callSync("pollCaptureScreenshotUrl", b);
                if (IRequestV2.isOk(body) && hasUrl(body)) {
                    if (l != null) {
                        l.onSuccess(body);
                    }
                    return;
                }
                SystemClock.sleep(intervalMs);
            }
            if (l != null) {
                l.onError(body == null ? "no screenshot url" : body);
            }
        });
    }

    private static boolean hasUrl(String body) {
        try {
            // A body whose "data" is absent, JSON null or an empty string counts as having no url,
            // e.g. {"data":""}. Any other value, even an object, counts as one, and a body that
            // isn't JSON gives false.
            Object data = new JSONObject(body).opt("data");
            return data != null && !JSONObject.NULL.equals(data) && !String.valueOf(data).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** The phone's idle (AFK) time: through the player request's own path, off the calling thread. */
    public static void setAfkTime(final Bundle b, final IRequestListener l) {
        ThreadPool.getInstance().execute(() -> {
            // Runs on the pool thread because setAFKTime returns its body synchronously; the
            // context comes from AppInfo, not from the caller.
            String body = PlayerRequestFactory.getRequest().setAFKTime(com.cylara.utils.AppInfo.getContext(), b);
            if (l == null) {
                return;
            }
            if (IRequestV2.isOk(body)) {
                l.onSuccess(body);
            } else {
                l.onError(body == null ? "no answer for setAfkTime" : body);
            }
        });
    }
}
