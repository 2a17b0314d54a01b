package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.zallevan.client.api.CloudAppClient;

/**
 * Confirm on the live room's exit dialog: stops the stream (kept alive for hangUpTime where
 * sessions are reused) and leaves.
 */
public class ExitConfirmListener implements CloudPlayerDialog.DialogListener {
    public final CloudJoinLivePlayActivity activity;

    public ExitConfirmListener(CloudJoinLivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
        // The keeping time is set before stop so that the stop uses it.
        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
            CloudAppClient.setKeepingTime(activity.hangUpTime);
        }
        CloudPluginSdk.getInstance().stop();
        // Finishes even when not multiplexing; then the stream has already been stopped.
        activity.finish();
    }
}
