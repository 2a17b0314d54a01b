/*
 * Logs when the upload-error dialog closes, together with the upload listener's string form. The
 * listener is kept only for that log line and is not called.
 */
package com.sq.sdk.cloudgame;

import android.content.DialogInterface;

import com.zallevan.client.api.IRequestListener;

/**
 * Dismiss listener of the upload-error dialog that CloudSdk's upload listener shows.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final IRequestListener uploadListener;

    public DialogDismissListener(IRequestListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("CloudSdk", "upload error dialog dismissed " + uploadListener);
    }
}
