package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * "Back" on the idle dialog (also clicked when its countdown ends): leaves the player as the exit
 * confirm does.
 */
public class IdleConfirmListener implements CloudPlayerDialog.DialogListener {
    public final CloudPlayerActivity activity;

    public IdleConfirmListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
        // The loading UI is closed before the stream stops and the screen finishes.
        activity.closeLoadingUI();
        com.sq.sdk.cloudgame.pro.CloudPluginSdk.getInstance().stop();
        activity.finish();
    }
}
