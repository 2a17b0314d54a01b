package com.sq.sdk.cloudgame.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the share QR code dialog of the live room.
 */
public class QrDialogCloseListener implements View.OnClickListener {
    public final CloudJoinLivePlayActivity activity;
    public final Dialog dialog;

    public QrDialogCloseListener(CloudJoinLivePlayActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog closes; the room stays open.
        dialog.dismiss();
    }
}
