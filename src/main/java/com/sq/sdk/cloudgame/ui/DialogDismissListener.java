/*
 * On dialog dismissal, clears the activity's showing-dialog flag, resumes the player fragment only
 * while the activity is still alive, marks the session launched and cancels a pending exit-game
 * timeout message.
 */
package com.sq.sdk.cloudgame.ui;

import android.content.DialogInterface;

/**
 * @ClassName DialogDismissListener
 * @Description 弹窗消失回调监听
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final CloudPlayerActivity activity;

    public DialogDismissListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.isShowingDialog.set(false);
        // A finishing or destroyed activity skips the resume so the fragment is not restarted
        // during teardown.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.playerFragment != null) {
                activity.playerFragment.onResume();
            }
        }
        // 状态标记：已连接
        CloudPlayerActivity.setLaunched(activity, true);
        if (activity.handler != null) {
            // 移除退出游戏超时消息
            activity.handler.removeMessages(5242881);
        }
    }
}
