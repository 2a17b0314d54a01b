/*
 * Dialog listener that only dismisses the dialog; the bar passed to the constructor is not kept.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.app.AlertDialog;

import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;

public class DismissListener implements CloudPlayerDialog.DialogListener {
    public DismissListener(TphdControlBar bar) { }
    @Override
    public void onClick(android.app.AlertDialog dialog) { dialog.dismiss(); }
}
