/*
 * Handles the result of a share request. Any code other than 200 shows a failure toast and returns
 * false. Otherwise the link is read from the JSON message's data field, and the QR code dialog is
 * shown on the main thread.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import org.json.JSONObject;

/**
 * Result of creating a share of the current cloud phone (CPC platform): shows the share QR code
 * for the returned shared token, or the failure.
 */
public class ShareDeviceCallback implements ICloudSdkListener {
    public final Context context;

    public ShareDeviceCallback(Context context) {
        this.context = context;
    }

    @Override
    public boolean onMessage(int code, String msg) {
        if (code != 200) {
            ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_operate_fail));
            return false;
        }
        String link = null;
        try {
            Object data = new JSONObject(msg).opt("data");
            // An object in data gives its sharedToken string, or empty when it is missing. Any
            // other value is turned into text, so a missing data field gives "null".
            link = data instanceof JSONObject ? ((JSONObject) data).optString("sharedToken") : String.valueOf(data);
        } catch (Exception e) {
            Log.w("TphdControlBar", "share result " + e.getMessage());
        }
        // A parse failure leaves the link null, and the dialog is still shown with it.
        final String shareLink = link;
        // Posting to the main looper runs the dialog on the UI thread, whichever thread delivers
        // this callback.
        new Handler(Looper.getMainLooper()).post(() -> TphdControlBar.showShareQrCode(context, shareLink));
        return true;
    }
}
