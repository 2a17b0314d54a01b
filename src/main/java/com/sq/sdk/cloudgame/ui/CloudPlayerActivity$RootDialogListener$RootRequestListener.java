/*
 * Receives the reply to the root toggle request that RootDialogListener starts. Both callbacks
 * first dismiss the activity's root progress. A reply counts as success only when it parses as
 * JSON with code "1" or "200" and a true data field. On success, the switch view flips, the new
 * root status is saved for the user phone id, and the activity finishes. Every other outcome shows
 * an open-failed or close-failed message, chosen by whether rootStatus is 1.
 */
package com.sq.sdk.cloudgame.ui;

import android.text.TextUtils;

import com.zallevan.client.api.IRequestListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import org.json.JSONObject;

public class CloudPlayerActivity$RootDialogListener$RootRequestListener implements IRequestListener {
    public final CloudPlayerActivity$RootDialogListener listener;

    public CloudPlayerActivity$RootDialogListener$RootRequestListener(CloudPlayerActivity$RootDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String error) {
        Log.d(this.listener.activity.tag, "clicked root onError  " + error);
        this.listener.activity.rootProgress.dismiss();
        CloudPlayerActivity.showMessage(this.listener.activity, (this.listener.rootStatus == 1 ?
                HotFixHandler.getString(R.string.unisdk_ui_cloudplay_ui_open) :
                HotFixHandler.getString(R.string.unisdk_ui_cloudplay_ui_close)) +
                HotFixHandler.getString(R.string.unisdk_toast_cloudplay_root_failed));
    }

    @Override
    public void onSuccess(String data) {
        Log.d(this.listener.activity.tag, "clicked root onSuccess  " + data);
        this.listener.activity.rootProgress.dismiss();
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String code = json.optString("code");
                String message = json.optString("message");
                // Example: {"code":"200","data":true} succeeds, while {"code":"200","data":false}
                // or a missing data field falls through to the failure message, since optBoolean
                // then yields false.
                if ("1".equals(code) || "200".equals(code)) {
                    isSuccess = json.optBoolean("data");
                    if (isSuccess) {
                        this.listener.view.setSelected(!this.listener.selected);
                        Log.i(this.listener.activity.tag, "root successfully  " + !this.listener.selected);
                        SpConst.putPhoneRootStatus(this.listener.activity.getApplicationContext(),
                                this.listener.activity.userPhoneId, this.listener.rootStatus);
                        // Returning here skips the failure message below; parse errors and empty
                        // data reach it instead.
                        this.listener.activity.finish();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CloudPlayerActivity.showMessage(this.listener.activity, (this.listener.rootStatus == 1
                ? HotFixHandler.getString(R.string.unisdk_ui_cloudplay_ui_open) : HotFixHandler.getString(R.string.unisdk_ui_cloudplay_ui_close))
                + HotFixHandler.getString(R.string.unisdk_toast_cloudplay_root_failed));
    }
}
