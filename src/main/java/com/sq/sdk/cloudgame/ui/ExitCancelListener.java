package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * "Wrong tap" on the live room's exit dialog: stays in the room.
 */
public class ExitCancelListener implements CloudPlayerDialog.DialogListener {
    public final CloudJoinLivePlayActivity activity;

    public ExitCancelListener(CloudJoinLivePlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Only closes the dialog; the stream and the room stay as they are.
     */
    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
