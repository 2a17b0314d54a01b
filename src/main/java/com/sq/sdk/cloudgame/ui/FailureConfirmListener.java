package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * OK on the live room's failure dialog: leaves the room.
 */
public class FailureConfirmListener implements CloudPlayerDialog.DialogListener {
    public final CloudJoinLivePlayActivity activity;

    public FailureConfirmListener(CloudJoinLivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        // Nothing is stopped here; the room is just left.
        dialog.dismiss();
        activity.finish();
    }
}
