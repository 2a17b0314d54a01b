package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * Cancel of the hold-streaming dialog: closes it and brings the float button back.
 */
public class HoldStreamingCancelListener implements CloudPlayerDialog.DialogListener {
    public final CloudPlayerActivity activity;

    public HoldStreamingCancelListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        // The stream is untouched; only the float button comes back.
        dialog.dismiss();
        activity.showFloatButton();
    }
}
