/*
 * Dialog button action that asks CloudPluginSdk to reboot, passing null, and then restarts the
 * game through the activity, in that order.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

import com.sq.sdk.cloudgame.pro.CloudPluginSdk;

public class RebootDialogListener implements CloudPlayerDialog.DialogListener {

    public final CloudPlayerActivity activity;

    public RebootDialogListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        CloudPluginSdk.getInstance().reboot(null);
        activity.restartGame();
    }

}
