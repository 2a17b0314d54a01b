/*
 * Dialog button handler that calls TphdControlBar.callAuditPermissionCpcApi with the stored
 * payload, the stored extra and the flag false. The dialog itself is not dismissed here.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.app.AlertDialog;

import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;

import org.json.JSONObject;

public class ShareDialogListener implements CloudPlayerDialog.DialogListener {
    public final TphdControlBar bar;
    public final JSONObject payload;
    public final JSONObject extra;
    public ShareDialogListener(TphdControlBar bar, JSONObject payload, JSONObject extra) {
        this.bar = bar;
        this.payload = payload;
        this.extra = extra;
    }
    @Override
    public void onClick(android.app.AlertDialog dialog) {
        TphdControlBar.callAuditPermissionCpcApi(bar, payload, extra, false);
    }
}
