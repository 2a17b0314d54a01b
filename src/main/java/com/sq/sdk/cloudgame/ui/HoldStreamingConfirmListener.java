package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

import com.sq.sdk.cloudgame.CloudSdk;
import com.zallevan.client.api.CloudAppClient;

/**
 * Confirm of the hold-streaming dialog: leaves the player and keeps the cloud phone streaming
 * (kept alive for a year where sessions are reused), as the mini bar's keep-streaming button does.
 */
public class HoldStreamingConfirmListener implements CloudPlayerDialog.DialogListener {
    public final CloudPlayerActivity activity;

    public HoldStreamingConfirmListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
        // 3600 * 24 * 365 = 31,536,000, the seconds of a 365-day year, which still fits in an int.
        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
            CloudAppClient.setKeepingTime(3600 * 24 * 365);
        }
        // Unlike the exit confirm, nothing is stopped, so the cloud phone goes on streaming.
        activity.finish();
    }
}
