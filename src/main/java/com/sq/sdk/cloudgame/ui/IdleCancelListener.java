package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * "Continue" on the idle dialog: the user is back, so idle detection starts over.
 */
public class IdleCancelListener implements CloudPlayerDialog.DialogListener {
    public final CloudPlayerActivity activity;

    public IdleCancelListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        // The countdown goes back to 10 before the idle state is reset.
        activity.idleCountdown.set(10);
        activity.resetForegroundIdleState();
        dialog.dismiss();
    }
}
