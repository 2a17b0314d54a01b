/*
 * Dialog button action that finishes the CloudPlayerActivity it was built with; the clicked dialog
 * itself is not used.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

public class FinishDialogListener implements CloudPlayerDialog.DialogListener {

    public final CloudPlayerActivity activity;

    public FinishDialogListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        activity.finish();
    }

}
