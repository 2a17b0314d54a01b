/*
 * Confirm handler of the root dialog. It shows the root progress and sends CloudAppClient.root
 * with the requested status. It passes itself to the reply handler, which reads the activity, view
 * and prior selection from it.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;
import android.view.View;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.Log;

public class CloudPlayerActivity$RootDialogListener implements CloudPlayerDialog.DialogListener {
    public final CloudPlayerActivity activity;
    public final int rootStatus;
    public final View view;
    /**
     * The view's selection state before the toggle; on success the reply handler sets the view to
     * the opposite value.
     */
    public final boolean selected;

    public CloudPlayerActivity$RootDialogListener(CloudPlayerActivity activity, int rootStatus, View view, boolean selected) {
        this.activity = activity;
        this.rootStatus = rootStatus;
        this.view = view;
        this.selected = selected;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        Log.d(this.activity.tag, "Clicked root go ");
        // Progress is shown before the request; the reply handler dismisses it.
        this.activity.showRootProgress();
        CloudAppClient.root(this.rootStatus, new CloudPlayerActivity$RootDialogListener$RootRequestListener(this));
    }
}
