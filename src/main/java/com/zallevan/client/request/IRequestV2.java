/*
 * Turns each player operation into one JSON POST built by post. The launch bundle from getBundle()
 * is copied, the call's own fields are merged over it, and the result is sent with accessToken and
 * projectId headers. Callers then read the answer with isOk or take the raw body; stream and join
 * calls merge the answer's fields back into the launch bundle through assembleStreamBundle. Token
 * calls write fresh credentials into authBundle and the bundle they were given. Overloads that
 * pass an empty path post to the server domain itself.
 */
package com.zallevan.client.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.request.cpc.HttpConfig;
import com.zallevan.client.utils.Utils;
import com.cylara.https.HttpHelper;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The player requests of the SQ server's API: each call posts the launch bundle (plus its own
 * fields) as JSON to the server domain + the path its subclass names, with the launch's
 * credentials; an answer counts as success when its "code" is 1.
 */
public abstract class IRequestV2 extends IRequest {
    private static final String TAG = "IRequestV2";
    /**
     * Timeout in milliseconds handed to HttpHelper for every post.
     */
    private static final int TIMEOUT_MS = 10000;

    /** When the current autoStream began. */
    public long autoStreamStartTime;

    /** The answer body, or null when there was none. */
    public String post(String path, Bundle extra) {
        // The copy keeps the extra fields out of the launch bundle itself. Extra keys replace
        // bundle keys of the same name, so one call can override, say, accessToken.
        Bundle body = new Bundle(getBundle());
        if (extra != null) {
            body.putAll(extra);
        }
        HttpHelper.RequestParams params = new HttpHelper.RequestParams("POST",
                join(HttpConfig.getHttpDomain(), path), TIMEOUT_MS);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The token header is read from the merged body, so an extra accessToken wins. An empty or
        // missing value leaves the header out rather than sending it empty.
        putIfSet(headers, "accessToken", body.getString("accessToken"));
        putIfSet(headers, "projectId", getProjectId());
        params.headers = headers;
        // The merged bundle, converted by Utils.bundleToJson, is the whole request body, encoded
        // as UTF-8.
        params.body = Utils.bundleToJson(body).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        HttpHelper.HttpResult result = HttpHelper.post(params);
        Log.info(TAG, path + " -> " + result.code);
        // Only status 200 yields a body. Any other status, including other 2xx codes, gives null,
        // which isOk and the callers treat as failure.
        return result.code == 200 ? result.body : null;
    }

    private static void putIfSet(Map<String, String> headers, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }
    }

    /**
     * Adds a slash only when neither side has one: domain "d" and path "api/x" give "d/api/x",
     * while "d/" and "api/x" are simply concatenated. An empty path returns the domain unchanged.
     */
    private static String join(String domain, String path) {
        if (TextUtils.isEmpty(path)) {
            return domain;
        }
        return domain.endsWith("/") || path.startsWith("/") ? domain + path : domain + "/" + path;
    }

    /**
     * Gives false for a null body or for text that is not a JSON object. org.json's optInt also
     * turns the string "1" into 1, so {"code":"1"} counts as success too.
     */
    public static boolean isOk(String body) {
        try {
            return body != null && new JSONObject(body).optInt("code") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static Bundle of(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** The fields of an answer ("data" of a code-1 answer, else the answer itself) into the bundle. */
    public void assembleStreamBundle(Bundle bundle, JSONObject obj) {
        // For {"code":1,"data":{...}} only the inner data object is merged. For any other code, or
        // for a code-1 answer without a data object, every top-level field of the answer is merged
        // instead.
        JSONObject data = obj.optInt("code") == 1 && obj.optJSONObject("data") != null ? obj.optJSONObject("data") : obj;
        bundle.putAll(CacheUtils.toBundle(data));
    }

    /** Starts the stream of the launch bundle's phone, after the delay (seconds) the retry asked. */
    public void autoStream(Context ctx, String path, int delay) {
        // The launch bundle changes only after a code-1 answer. A failed answer leaves it as it
        // was, and an unreadable one is only logged.
        String body = post(path, null);
        if (isOk(body)) {
            try {
                assembleStreamBundle(getBundle(), new JSONObject(body));
            } catch (Exception e) {
                Log.error(TAG, "autoStream answer unreadable " + e.getMessage());
            }
        }
    }

    public void autoStream(Context ctx) {
        // Taken as epoch milliseconds before the request is sent, so the recorded time does not
        // include the network round trip.
        autoStreamStartTime = System.currentTimeMillis();
        autoStream(ctx, ctx.getString(R.string.api_rtsa_start), 0);
    }

    public abstract void recycle();

    public boolean recordNewCodec(Context ctx) {
        return recordNewCodec(ctx, "");
    }

    public boolean recordNewCodec(Context ctx, String path) {
        return isOk(post(path, null));
    }

    public boolean batchStorage(Context ctx, String appId, Bundle bundle) {
        return batchStorage(ctx, appId, "", bundle);
    }

    public boolean batchStorage(Context ctx, String appId, String path, Bundle bundle) {
        Bundle extra = new Bundle(bundle);
        extra.putString("appId", appId);
        return isOk(post(path, extra));
    }

    public boolean downloadProfile(Context ctx, String appId) {
        return downloadProfile(ctx, appId, "");
    }

    public boolean downloadProfile(Context ctx, String appId, String path) {
        return isOk(post(path, of("appId", appId)));
    }

    public String getProfileLastCodec(Context ctx, String appId) {
        return getProfileLastCodec(ctx, appId, "");
    }

    public String getProfileLastCodec(Context ctx, String appId, String path) {
        return post(path, of("appId", appId));
    }

    public String setAFKTime(Context ctx, Bundle bundle) {
        return setAFKTime(ctx, bundle, "");
    }

    public String setAFKTime(Context ctx, Bundle bundle, String path) {
        return post(path, bundle);
    }

    public boolean getBackupSate(Context ctx, String appId, Bundle bundle) {
        return getBackupSate(ctx, appId, bundle, "", 0);
    }

    public boolean getBackupSate(Context ctx, String appId, Bundle bundle, String path, int retry) {
        Bundle extra = new Bundle(bundle);
        extra.putString("appId", appId);
        return isOk(post(path, extra));
    }

    public String getDownloadUrl(Context ctx, Bundle bundle) {
        return getDownloadUrl(ctx, "", bundle);
    }

    public String getDownloadUrl(Context ctx, String path, Bundle bundle) {
        return post(path, bundle);
    }

    public String installApk(Context ctx, String downPath) {
        return installApk(ctx, "", downPath);
    }

    public String installApk(Context ctx, String path, String downPath) {
        return post(path, of("downPath", downPath));
    }

    public void join(Context ctx) {
        join(ctx, "");
    }

    public void join(Context ctx, String path) {
        String body = post(path, null);
        if (isOk(body)) {
            try {
                assembleStreamBundle(getBundle(), new JSONObject(body));
            } catch (Exception e) {
                Log.error(TAG, "join answer unreadable " + e.getMessage());
            }
        }
    }

    public String notifyScreenshot(Context ctx, Bundle bundle) {
        return notifyScreenshot(ctx, bundle, "");
    }

    public String notifyScreenshot(Context ctx, Bundle bundle, String path) {
        return post(path, bundle);
    }

    public String getObsTmpUrl(Context ctx, String data) {
        return getObsTmpUrl(ctx, "", data, 0);
    }

    public String getObsTmpUrl(Context ctx, String path, String data, int retry) {
        return post(path, of("data", data));
    }

    public boolean openStreaming(Context ctx, String appId, String msg) {
        return openStreaming(ctx, appId, msg, "", 0);
    }

    public boolean openStreaming(Context ctx, String appId, String msg, String path, int retry) {
        Bundle extra = of("appId", appId);
        extra.putString("msg", msg);
        return isOk(post(path, extra));
    }

    public void getAsyncAutoStreamResult(Context ctx, Bundle bundle, String appId, int delay) {
        getAsyncAutoStreamResult(ctx, bundle, appId, "", delay);
    }

    /**
     * The caller's bundle and appId travel as extra fields, but the answer is merged into the
     * bundle from getBundle(), not into the bundle passed in.
     */
    public void getAsyncAutoStreamResult(Context ctx, Bundle bundle, String appId, String path, int delay) {
        Bundle extra = new Bundle(bundle);
        extra.putString("appId", appId);
        String body = post(path, extra);
        if (isOk(body)) {
            try {
                assembleStreamBundle(getBundle(), new JSONObject(body));
            } catch (Exception e) {
                Log.error(TAG, "autoStream result unreadable " + e.getMessage());
            }
        }
    }

    public boolean checkSupportDecOptimization(Context ctx) {
        return checkSupportDecOptimization(ctx, "");
    }

    public boolean checkSupportDecOptimization(Context ctx, String path) {
        return isOk(post(path, null));
    }

    public String reboot(Context ctx) {
        return reboot(ctx, ctx.getString(R.string.api_client_token_reboot));
    }

    public String reboot(Context ctx, String path) {
        return post(path, null);
    }

    /**
     * The status goes out as an integer field to the restart path from resources.
     */
    public String root(Context ctx, int status) {
        Bundle extra = new Bundle();
        extra.putInt("status", status);
        return post(ctx.getString(R.string.api_client_token_restart), extra);
    }

    public String getPlayerLicenseVerify(Context ctx, Bundle bundle) {
        return getPlayerLicenseVerify(ctx, ctx.getString(R.string.api_rtsa_check_token_reconnect), bundle);
    }

    /** The HTTP-level answer code of the licence check ("" when none came). */
    public String getPlayerLicenseVerify(Context ctx, String path, Bundle bundle) {
        // The value returned is the "code" field of the JSON answer, as a string, so a numeric 1
        // comes back as "1". No body, or a body that is not JSON, gives "".
        String body = post(path, bundle);
        if (body == null) {
            return "";
        }
        try {
            return new JSONObject(body).optString("code");
        } catch (Exception e) {
            return "";
        }
    }

    /** Fresh credentials for the launch: kept in authBundle and in the launch bundle. */
    public void getAuthToken(Context ctx) {
        getAuthToken(ctx, getBundle());
    }

    public void getAuthToken(Context ctx, Bundle bundle) {
        // Uses the reconnect-check path, which getPlayerLicenseVerify also uses by default, and
        // posts the given bundle's fields over the launch bundle.
        String body = post(ctx.getString(R.string.api_rtsa_check_token_reconnect), bundle);
        if (!isOk(body)) {
            return;
        }
        try {
            // optString returns "" for a missing field, so a data object without accessToken or
            // secretKey stores an empty string in its place.
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data != null) {
                // Both targets get the same two values. In the one-argument form, the second
                // target is whatever getBundle() returned.
                authBundle.putString("accessToken", data.optString("accessToken"));
                authBundle.putString("secretKey", data.optString("secretKey"));
                bundle.putString("accessToken", data.optString("accessToken"));
                bundle.putString("secretKey", data.optString("secretKey"));
            }
        } catch (Exception e) {
            Log.error(TAG, "token answer unreadable " + e.getMessage());
        }
    }

    public void renewalToken(Context ctx) {
        getAuthToken(ctx);
    }

    public void renewalToken(Context ctx, Bundle bundle) {
        getAuthToken(ctx, bundle);
    }

    public void start(Context ctx) {
        autoStream(ctx);
    }

    public void openSharedDevice(Context ctx, Bundle bundle) {
        // putBundle runs first, so the join post, which copies getBundle(), is built after the new
        // bundle has been stored.
        putBundle(bundle);
        join(ctx);
    }

    /**
     * Every control call below posts to the same api_rtsa_join path. They differ only in the
     * fields they add, such as token, grantToken, kickToken or kickAll.
     */
    public boolean acquireCtrl(Context ctx, String token, String ctrl, String rightOwner) {
        Bundle extra = of("token", token);
        extra.putString("ctrl", ctrl);
        extra.putString("rightOwner", rightOwner);
        return isOk(post(ctx.getString(R.string.api_rtsa_join), extra));
    }

    public boolean auditCtrl(Context ctx, String token, String ctrl, int auditStatus, String rightOwner) {
        Bundle extra = of("token", token);
        extra.putString("ctrl", ctrl);
        extra.putInt("auditStatus", auditStatus);
        extra.putString("rightOwner", rightOwner);
        return isOk(post(ctx.getString(R.string.api_rtsa_join), extra));
    }

    public boolean countermandCtrl(Context ctx, String token, String ctrl) {
        Bundle extra = of("token", token);
        extra.putString("ctrl", ctrl);
        return isOk(post(ctx.getString(R.string.api_rtsa_join), extra));
    }

    public boolean grantCtrl(Context ctx, String token, String ctrl) {
        Bundle extra = of("grantToken", token);
        extra.putString("ctrl", ctrl);
        return isOk(post(ctx.getString(R.string.api_rtsa_join), extra));
    }

    public boolean kickUser(Context ctx, String token) {
        return isOk(post(ctx.getString(R.string.api_rtsa_join), of("kickToken", token)));
    }

    public boolean kickAllUsers(Context ctx) {
        // kickAll is sent as the string "1", not as a number.
        return isOk(post(ctx.getString(R.string.api_rtsa_join), of("kickAll", "1")));
    }

    public void uploadTraceBehaviorInfo(Context ctx, JSONObject info) {
        // String.valueOf sends the JSON as a single string field, and a null info becomes "null".
        // The post goes to the domain itself, and its answer is ignored.
        post("", of("behaviorInfo", String.valueOf(info)));
    }

    public void uploadTraceSudunInfo(Context ctx, JSONObject info) {
        post("", of("sudunInfo", String.valueOf(info)));
    }

    /** The language config at that path of the server, or "" when none came. */
    public String downloadDefaultI18Config(Context ctx, String path) {
        String body = post(path, null);
        // A non-200 answer becomes "" rather than null.
        return body == null ? "" : body;
    }
}
