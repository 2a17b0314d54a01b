/*
 * On OK, closes a plain message dialog and clears the activity's dialog reference; nothing else
 * changes.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * OK of a plain message dialog: closes it.
 */
public class SimpleDialogConfirmListener implements CloudPlayerDialog.DialogListener {
    public final CloudPlayerActivity activity;

    public SimpleDialogConfirmListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
        // Nulling the field drops the activity's hold on the dismissed dialog.
        activity.dialog = null;
    }
}
