/*
 * On cancel, closes the reboot dialog and clears the activity's dialog reference; nothing else
 * changes.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * Cancel of the reboot dialog: closes it.
 */
public class RebootCancelListener implements CloudPlayerDialog.DialogListener {
    public final CloudPlayerActivity activity;

    public RebootCancelListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
        // Nulling the field drops the activity's hold on the dismissed dialog.
        activity.dialog = null;
    }
}
