/*
 * Turns the server's answer into one onScreenshotUpdate message for the host. Success is reported
 * with code 200 and failure with 400, and both carry the callback URL and phone id given at
 * construction.
 */
package com.sq.sdk.cloudgame;

import com.zallevan.client.api.IRequestListener;

import org.json.JSONObject;

/**
 * Result of asking the server to put a cloud phone's screenshot at the callback URL: reported as
 * onScreenshotUpdate with that URL (200) or the error (400).
 */
public class ScreenshotUrlCallback implements IRequestListener {
    private final ScreenshotHelper helper;
    private final String url;
    private final String userPhoneId;
    private final ICloudSdkListener listener;

    public ScreenshotUrlCallback(ScreenshotHelper helper, String url, String userPhoneId, ICloudSdkListener listener) {
        this.helper = helper;
        this.url = url;
        this.userPhoneId = userPhoneId;
        this.listener = listener;
    }

    /**
     * Sends {"action":"onScreenshotUpdate","data":{"path":url,"deviceId":id},"message":text}; with
     * no listener nothing is built. org.json drops a key whose value is null, so a null message
     * means no "message" key. If building the JSON fails, the error is logged and the partly built
     * object is still sent.
     */
    private void report(int code, String message) {
        if (listener == null) {
            return;
        }
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            object.put("action", "onScreenshotUpdate");
            data.put("path", url);
            data.put("deviceId", userPhoneId);
            object.put("data", data);
            object.put("message", message);
        } catch (Exception e) {
            Log.e("ScreenshotHelper", "ScreenshotUrlCallback " + e.getMessage());
        }
        listener.onMessage(code, object.toString());
    }

    @Override
    public void onSuccess(String msg) {
        report(200, msg);
    }

    @Override
    public void onError(String error) {
        report(400, error);
    }
}
