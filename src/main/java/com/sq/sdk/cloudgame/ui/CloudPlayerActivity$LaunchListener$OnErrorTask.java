/*
 * Runs the failure path of a launch on the player activity. It first passes the error message to
 * the loading view if one exists. It then picks one way to show the error, based on the start
 * config's dialog settings and the error code. When those settings disable the inner error dialog,
 * it stops after the loading view. Otherwise, codes 5021017 and 5021019 show reconnect dialogs and
 * set LaunchHelper.hasErrorDialogShown. A toast alert type shows a toast and finishes the
 * activity. Codes accepted by CloudPlayerCallback.isSpecialErrorCode get a reboot dialog. Every
 * other case gets a simple dialog.
 */
package com.sq.sdk.cloudgame.ui;

import android.text.TextUtils;
import android.view.Gravity;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.DialogUIConfig;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

// Handles a failed launch: shows the matching dialog, toast or error.
public class CloudPlayerActivity$LaunchListener$OnErrorTask implements Runnable {

    /**
     * Source of the player activity for every UI step; run dereferences it and its playerActivity
     * without a null check.
     */
    public final CloudPlayerCallback listener;
    public final String errorMessage;
    /**
     * May be null; then the disable and toast checks are skipped and only the code-based branches
     * decide.
     */
    public final StartConfig config;
    public final int errorCode;

    public CloudPlayerActivity$LaunchListener$OnErrorTask(CloudPlayerCallback listener, String errorMessage, StartConfig config, int errorCode) {
        this.listener = listener;
        this.errorMessage = errorMessage;
        this.config = config;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (this.listener.playerActivity.loadingView != null) {
            this.listener.playerActivity.loadingView.onError(this.errorMessage);
        }

        // The start config's dialog settings drive the disable and toast checks, while the
        // customized button and message texts below are read from the activity's own
        // dialogUIConfig instead.
        DialogUIConfig dialogUIConfig = config != null ? config.getDialogUIConfig() : null;
        if (dialogUIConfig != null && dialogUIConfig.isDisableInnerErrMsgDialog) {
            Log.i(this.listener.playerActivity.tag, " isDisableAlertInnerSdk is true, Need the upLayer to do alert Dialog ");
            return;
        }

        // Checked before the toast alert type, so this code shows the reconnect dialog even when
        // toast alerts are configured.
        if (errorCode == 5021017) {
            LaunchHelper.hasErrorDialogShown = true;

            // The resource text is replaced by the customized idle_background_tips text only when
            // that lookup returns a non-empty string.
            String rejoinDialogText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_background_idle_msg);
            if (this.listener.playerActivity.dialogUIConfig != null && this.listener.playerActivity.dialogUIConfig.alertTextDefine != null) {
                String temp = DialogUtils.getDialogCustomizeDefineText(this.listener.playerActivity.dialogUIConfig.alertTextDefine.idle_background_tips);
                if (!TextUtils.isEmpty(temp)) {
                    rejoinDialogText = temp;
                }
            }
            this.listener.playerActivity.showReconnectDialog(rejoinDialogText, null, null);
        } else if (errorCode == 5021019) {
            LaunchHelper.hasErrorDialogShown = true;

            String cancelBtnText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_back);
            if (this.listener.playerActivity.dialogUIConfig != null && this.listener.playerActivity.dialogUIConfig.alertTextDefine != null) {
                String temp = DialogUtils.getDialogCustomizeDefineText(this.listener.playerActivity.dialogUIConfig.alertTextDefine.btn_exit);
                if (!TextUtils.isEmpty(temp)) {
                    cancelBtnText = temp;
                }
            }

            // Only the cancel button text can be customized here; the content and confirm texts
            // always come from resources.
            String content = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_bad_net);
            String confirmBtnText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_continue_play);
            this.listener.playerActivity.showReconnectDialog(content, confirmBtnText, cancelBtnText);
        } else if (dialogUIConfig != null && dialogUIConfig.alertType == DialogUIConfig.AlertType.TOAST) {
            // Example: code 1001 with message "timeout" shows the toast "1001 : timeout".
            String errorMessage = this.errorCode + " : " + this.errorMessage;
            ToastUtils.showToast(this.listener.playerActivity, errorMessage, true, Gravity.CENTER);
            this.listener.playerActivity.finish();
        } else if (CloudPlayerCallback.isSpecialErrorCode(this.listener, this.errorCode, this.errorMessage)) {
            CloudPlayerActivity activity = this.listener.playerActivity;
            String errorMsg = this.errorCode + " : " + this.errorMessage;
            // Any dialog already showing is dismissed before activity.dialog is replaced, so the
            // old one is not left on screen without a reference.
            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            String cancelBtnText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_back);
            if (activity.dialogUIConfig != null && activity.dialogUIConfig.alertTextDefine != null) {
                String temp = DialogUtils.getDialogCustomizeDefineText(activity.dialogUIConfig.alertTextDefine.btn_exit);
                if (!TextUtils.isEmpty(temp)) {
                    cancelBtnText = temp;
                }
            }
            // Confirm runs RebootDialogListener and cancel runs RebootCancelListener, both bound
            // to this activity.
            activity.dialog = new CloudPlayerDialog.Builder(activity)
                    .setDialogLayout(R.layout.unisdk_custom_view_dialog_tip_reboot_ok_button)
                    .content(errorMsg)
                    .confirm(HotFixHandler.getString(R.string.unisdk_ui_cloudplay_reboot))
                    .cancel(cancelBtnText)
                    .cancelListener(new RebootCancelListener(activity))
                    .confirmListener(new RebootDialogListener(activity))
                    .orientation(activity.orientation)
                    .build();
            activity.dialog.show();
        } else {
            String errorMsg = this.errorCode + " : " + this.errorMessage;
            // Fallback for every code not handled above, using the same "code : message" text.
            CloudPlayerActivity.showSimpleDialog(this.listener.playerActivity, errorMsg);
        }
    }
}
