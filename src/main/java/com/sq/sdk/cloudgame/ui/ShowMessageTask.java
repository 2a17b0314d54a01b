package com.sq.sdk.cloudgame.ui;

import com.sq.base.pub.ToastUtils;

/**
 * Shows a message of the player as a toast, on the UI thread.
 */
public class ShowMessageTask implements Runnable {
    public final CloudPlayerActivity activity;
    public final String msg;

    public ShowMessageTask(CloudPlayerActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        // The task may run after the screen has gone; then no toast is shown.
        if (!activity.isActivityGone()) {
            ToastUtils.showToast(activity, msg);
        }
    }
}
