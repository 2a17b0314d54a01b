/*
 * Every event handler picks its listener again at call time and mostly goes through send, which
 * builds the JSON from alternating name and value arguments. onFailure instead uses
 * Utils.buildCallbackMessage. Payment and permission events call dedicated listener methods.
 * Screenshot events bypass the listener chain and go to the CloudSdk singleton. After fini clears
 * the fields, events sent through the chain find no listener and are only logged.
 */
package com.sq.sdk.cloudgame.kernel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylara.acsdk.widget.PermissionListener;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.ISdkInitListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.zallevan.client.api.CloudAppClient;

import org.json.JSONObject;

/**
 * The client callback CloudSdk uses when the host gives none: each event goes to the stream's
 * listener (the start config's, else the one set here, else the init listener) as a JSON message
 * {"action": ..., ...}, 200 for events and successes, 400 for failures.
 */
public class CloudCallbackImpl implements CloudAppClient.Callback {
    private static final String TAG = "CloudCallbackImpl";
    private Context context;
    private ISdkInitListener initListener;
    private ICloudSdkListener cloudSdkListener;
    private StartConfig startConfig;

    public CloudCallbackImpl(Context context, ISdkInitListener initListener) {
        this.context = context;
        this.initListener = initListener;
    }

    /**
     * Used only when the start config has no listener of its own; it takes precedence over the
     * init listener.
     */
    public void setCloudSdkListener(ICloudSdkListener listener) {
        this.cloudSdkListener = listener;
    }

    public void setStartConfig(StartConfig config) {
        this.startConfig = config;
    }

    /**
     * Clears every reference. After this, send returns false and permission requests answer false,
     * while screenshot events still reach CloudSdk.
     */
    public void fini() {
        context = null;
        initListener = null;
        cloudSdkListener = null;
        startConfig = null;
    }

    /**
     * Resolved again for each event, so a start config set mid-stream redirects the very next
     * message.
     */
    private ICloudSdkListener listener() {
        if (startConfig != null && startConfig.getListener() != null) {
            return startConfig.getListener();
        }
        return cloudSdkListener != null ? cloudSdkListener : initListener;
    }

    /**
     * Arguments alternate name, value. With an odd count the last name is ignored because the loop
     * needs i + 1 inside the array. For example, send(400, "onInterrupted", "status", 5,
     * "message", "x") gives {"action":"onInterrupted","status":5,"message":"x"}. putOpt leaves out
     * pairs with a null name or value. A name that is not a String throws ClassCastException
     * inside the try, so the message still goes out with the pairs added before it.
     */
    private boolean send(int code, String action, Object... keyValues) {
        ICloudSdkListener listener = listener();
        if (listener == null) {
            Log.d(TAG, action + " has no listener");
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.putOpt((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            Log.e(TAG, action + " " + e.getMessage());
        }
        // Returns the listener's answer; the event handlers here ignore it.
        return listener.onMessage(code, object.toString());
    }

    @Override
    public void onUserIdle() {
        send(200, "onUserIdle");
    }

    @Override
    public void onFailure(int code, String msg) {
        // Uses the shared callback format: the client's error code goes into "status" while the
        // listener code stays 200, under the action "onFailureConnect".
        ICloudSdkListener listener = listener();
        if (listener != null) {
            listener.onMessage(200, Utils.buildCallbackMessage("onFailureConnect", code, msg, null));
        }
    }

    @Override
    public void onConnectedSuccess() {
        send(200, "onConnectedSuccess");
    }

    @Override
    public void onOrientationChange(int orientation) {
        send(200, "onOrientationChange", "orientation", orientation);
    }

    @Override
    public void onRetry(int retry) {
        send(200, "onRetry", "retry", retry);
    }

    @Override
    public void onExpiredTick(Activity activity, long timeout) {
        send(200, "onExpiredTick", "timeout", timeout);
    }

    @Override
    public void onTerminated() {
        send(200, "onTerminated");
    }

    @Override
    public void onInterrupted(int code, String error) {
        send(400, "onInterrupted", "status", code, "message", error);
    }

    @Override
    public void onUserExit() {
        send(200, "onUserExit");
    }

    @Override
    public void onAcquireCtrl(String acquire) {
        send(200, "onAcquireCtrl", "message", acquire);
    }

    @Override
    public void onPermissionResult(String msg) {
        send(200, "onPermissionResult", "message", msg);
    }

    @Override
    public void onPermissionRequest(String msg) {
        send(200, "onPermissionRequest", "message", msg);
    }

    @Override
    public boolean onCloudAppPermissionRequest(PermissionListener permissionListener, String... permissions) {
        // False when no listener exists; otherwise the host's own answer is passed back to the
        // client.
        ICloudSdkListener listener = listener();
        return listener != null && listener.onCloudAppApplyPermissions(permissionListener, permissions);
    }

    @Override
    public void onSuccess() {
        // The client's launch success reaches the host under the action "onLaunchSuccess".
        send(200, "onLaunchSuccess");
    }

    @Override
    public void onMenuOnClick(Activity activity, int which) {
        send(200, "onMenuOnClick", "which", which);
    }

    @Override
    public void onPayment(Activity activity, String jsonString) {
        ICloudSdkListener listener = listener();
        if (listener != null) {
            listener.onPayment(activity, jsonString);
        }
    }

    @Override
    public void onApkInstalled(String pkgName) {
        // Install success and failure share the action "onAppInstall" and differ only in code 200
        // or 400 and the message field.
        send(200, "onAppInstall", "pkgName", pkgName);
    }

    @Override
    public void onApkInstallFailed(String pkgName, String message) {
        send(400, "onAppInstall", "pkgName", pkgName, "message", message);
    }

    @Override
    public void onRebootSuccess() {
        // Reboot results reach the host as "onExtra" with type "reboot", differing only in code
        // and message.
        send(200, "onExtra", "type", "reboot");
    }

    @Override
    public void onRebootFailed(String message) {
        send(400, "onExtra", "type", "reboot", "message", message);
    }

    @Override
    public void onProfileReceived(String jsonString) {
        send(200, "onStreamingData", "message", jsonString);
    }

    @Override
    public void onProfileChangedResult(String jsonString) {
        send(200, "onProfileChangedResult", "message", jsonString);
    }

    @Override
    public void onRestoreFilesDownloadComplete(String resultMsg) {
        send(200, "onRestoreFilesDownload", "message", resultMsg);
    }

    @Override
    public void onRestoreFilesDownloadFailure(Bundle params, String errorCode, String errorMsg) {
        // errorCode is a String here, so "status" becomes a JSON string, unlike onInterrupted's
        // number.
        send(400, "onRestoreFilesDownload", "status", errorCode, "message", errorMsg);
    }

    @Override
    public void onScreenshotUpdate(String userPhoneId, String filePath) {
        // An event with an empty id or path is dropped; otherwise it goes to CloudSdk with null as
        // the third argument.
        if (!TextUtils.isEmpty(userPhoneId) && !TextUtils.isEmpty(filePath)) {
            ((CloudSdk) CloudSdk.getInstance()).notifyToUpLayerScreenshotUpdate(userPhoneId, filePath, null);
        }
    }

    @Override
    public void onScreenshotAuthFailed(String message) {
        ((CloudSdk) CloudSdk.getInstance()).notifyScreenshotConnectFailed(message);
    }

    @Override
    public void onScreenshotFailed(String msg) {
        // Any screenshot failure is reported exactly like an authentication failure.
        onScreenshotAuthFailed(msg);
    }

    @Override
    public void onExitConfirm() {
        send(200, "onExitConfirm");
    }

    @Override
    public void onRoomInfoUpdate(String infoString) {
        send(200, "onRoomInfoUpdate", "message", infoString);
    }

    @Override
    public void onExtMessageReceived(Activity activity, String ext) {
        send(200, "onCloud2AppMessage", "message", ext);
    }

    @Override
    public void onHttpResponse(String jsonString) {
        send(200, "onHttpResponse", "message", jsonString);
    }

    @Override
    public void onSlotsInfo(String jsonString) {
        send(200, "onSlotsInfo", "message", jsonString);
    }

    @Override
    public void onActionMessage(String jsonString) {
        send(200, "onActionMessage", "message", jsonString);
    }

    @Override
    public void onUpdateTopBackupDomainName(int code, String msg) {
        // The client's code becomes the listener code as is, so it need not be 200 or 400.
        send(code, "onUpdateTopBackupDomainName", "message", msg);
    }
}
