/*
 * Shows a resolution picker as a dialog built from a caller-given layout, which must hold the
 * radio group and the cancel and confirm buttons looked up in bindButtons. Confirm reports the
 * checked radio button id to the callback only when it differs from the last one reported, then
 * closes; cancel only closes.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.sq.sdk.cloudgame.R;

public final class ResolutionDialog {

    /** Told the checked option's view id when the choice changed. */
    public interface OnTypeSelectedListener {
        void onTypeSelected(int selectedId);
    }

    public OnTypeSelectedListener callback;
    public RadioGroup resolutionGroup;
    /**
     * -1 equals the id returned when nothing is checked, so confirming with no selection on the
     * first try calls no callback.
     */
    public int lastCheckedId = -1;
    public Dialog dialog;

    public ResolutionDialog(Context context, int layout, OnTypeSelectedListener callback) {
        this.callback = callback;
        View view = LayoutInflater.from(context).inflate(layout, null);
        bindButtons(view);
        dialog = new AlertDialog.Builder(context, R.style.AcsDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The view is set on the window only after show(), replacing the AlertDialog's own
        // content.
        dialog.getWindow().setContentView(view);
    }

    private void onConfirm(View v) {
        int rId = resolutionGroup.getCheckedRadioButtonId();
        // Checking id 7 and confirming calls the callback with 7; confirming 7 again calls
        // nothing.
        if (lastCheckedId != rId) {
            lastCheckedId = rId;
            if (callback != null) {
                callback.onTypeSelected(rId);
            }
        }
        dialog.dismiss();
    }

    private void onCancel(View v) {
        dialog.dismiss();
    }

    public final void bindButtons(View v) {
        resolutionGroup = v.findViewById(R.id.sq_cloudplay_ctrl_dialog_rs_type);
        Button btnCancel = v.findViewById(R.id.sq_cloudplay_ctrl_dialog_rs_cancel);
        btnCancel.setOnClickListener(this::onCancel);
        Button btnConfirm = v.findViewById(R.id.sq_cloudplay_ctrl_dialog_rs_confirm);
        btnConfirm.setSelected(true);
        btnConfirm.setOnClickListener(this::onConfirm);
    }
}
