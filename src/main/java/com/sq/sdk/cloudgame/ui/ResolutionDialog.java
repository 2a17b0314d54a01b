package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.FrameAspectType;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;

public final class ResolutionDialog {

    public interface Callback {
    }

    public Callback callback;
    public RadioGroup resolutionGroup;
    public int lastCheckedId = -1;
    public Dialog dialog;

    /**
     * The dialog is shown before its content view is set, since the window content is replaced
     * after show.
     */
    public ResolutionDialog(Context context, int layout, Callback callback) {
        this.callback = callback;
        View view = LayoutInflater.from(context).inflate(layout, null);
        bindButtons(view);
        dialog = new AlertDialog.Builder(context, R.style.AcsDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
    }

    /**
     * Nothing is applied when the selection is unchanged since the last confirm; the dialog still
     * closes.
     */
    private void onConfirm(View v) {
        int rId = resolutionGroup.getCheckedRadioButtonId();
        if (lastCheckedId != rId) {
            lastCheckedId = rId;
            if (callback != null) {
                // callback is assumed to be a CloudPlayerActivity.ResolutionCallback; any other
                // type makes this cast throw.
                CloudPlayerActivity.ResolutionCallback resolutionCallback =
                        (CloudPlayerActivity.ResolutionCallback) callback;
                // 720P vs default (native) resolution
                if (rId == R.id.sq_cloudplay_ctrl_dialog_rs_type_720) {
                    StartConfig startConfig = resolutionCallback.startConfig;
                    // Stretch is turned off for 720P only when the start config opens system bars
                    // by stretching.
                    if (startConfig != null && startConfig.isOpenSysBarByStretchScreen()) {
                        CloudPlayerActivity activity = resolutionCallback.activity;
                        if (activity.playerFragment != null) {
                            Log.d(activity.TAG, "enableStretch false");
                            resolutionCallback.activity.playerFragment.enableStretch(false, false);
                        }
                    }
                    // The 16:9 ordinal is both sent to the cloud client and stored as the saved
                    // resolution state.
                    int ordinal = FrameAspectType.FRAME_ASPECT_16_9.ordinal();
                    Log.i(resolutionCallback.activity.TAG, "setSpecifyFrameAspect choose 720 " + ordinal);
                    CloudAppClient.setSpecifyFrameAspect(true, ordinal);
                    SpConst.putSetResolutionState(resolutionCallback.anchorView.getContext(),
                            resolutionCallback.activity.resolutionKey, ordinal);
                    CloudPlayerActivity activity = resolutionCallback.activity;
                    // A reload is done only when skipResolutionReload is false.
                    if (!activity.skipResolutionReload) {
                        activity.reloadResolution(true);
                    }
                } else {
                    // Any option other than 720P is treated as native resolution with no fixed
                    // frame aspect.
                    CloudPlayerActivity activity = resolutionCallback.activity;
                    activity.applyFrameAspect(FrameAspectType.FRAME_ASPECT_NON);
                    SdkConfig sdkConfig = ((CloudSdk) CloudSdk.getInstance()).getSdkConfig();
                    boolean stretchEnabled = sdkConfig != null && sdkConfig.isEnableStretch();
                    Log.i(resolutionCallback.activity.TAG, "i720PStretch " + stretchEnabled);
                    // With stretch disabled, the frame is sized to the real screen instead.
                    if (!stretchEnabled) {
                        LinearLayout navBar = resolutionCallback.activity.navBarLayout;
                        int navBarHeight;
                        if (navBar != null && navBar.getVisibility() == View.VISIBLE) {
                            navBarHeight = resolutionCallback.activity.navBarLayout.getHeight();
                        } else {
                            navBarHeight = 0;
                        }
                        Display display = ((WindowManager) resolutionCallback.activity
                                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        Point point = new Point();
                        // getRealSize includes system decorations, so the full panel size is
                        // reported.
                        display.getRealSize(point);
                        int x = point.x;
                        int y = point.y;
                        Log.i(resolutionCallback.activity.TAG, "Screen resolution: " + x + "x" + y);
                        LinearLayout visibleNavBar = resolutionCallback.activity.navBarLayout;
                        if (visibleNavBar != null && visibleNavBar.getVisibility() == View.VISIBLE) {
                            Log.i(resolutionCallback.activity.TAG, "navbarHeight: " + navBarHeight);
                            // Twice the visible nav bar height is taken off, e.g. 2400 tall with a
                            // 100 bar gives 2200.
                            y = point.y - navBarHeight * 2;
                            Log.i(resolutionCallback.activity.TAG, "Screen resolution1: " + x + "x" + y);
                        }
                        CloudAppClient.setSpecifyFrameAspect(true, x, y);
                    }
                    // 0 is stored as the native resolution state, unlike the 720P ordinal.
                    SpConst.putSetResolutionState(resolutionCallback.anchorView.getContext(),
                            resolutionCallback.activity.resolutionKey, 0);
                    CloudPlayerActivity owner = resolutionCallback.activity;
                    if (!owner.skipResolutionReload) {
                        owner.reloadResolution(true);
                    }
                }
                CloudPlayerActivity activity = resolutionCallback.activity;
                // The display mode is refreshed after either choice, but only when the selection
                // changed.
                activity.refreshDisplayMode(activity, true);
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
        // Confirm is shown selected so it is highlighted as the default action.
        btnConfirm.setSelected(true);
        btnConfirm.setOnClickListener(this::onConfirm);
    }
}
