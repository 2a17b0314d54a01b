/*
 * Completes a successful launch on the player activity. It closes loading, opens the float button,
 * marks the activity launched and sends onLaunchSuccess with code 0. With a start config, it also
 * applies the float menu defaults. When a device id can be derived from the user phone id, it then
 * asks CloudAppClient for the cloud phone classify, and CloudPhoneClassifyListener handles the
 * reply.
 */
package com.sq.sdk.cloudgame.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;

/**
 * Runs once the launch has succeeded.
 */
public class CloudPlayerActivity$LaunchListener$OnSuccessTask implements Runnable {
    public final CloudPlayerCallback listener;
    public final StartConfig config;

    public CloudPlayerActivity$LaunchListener$OnSuccessTask(CloudPlayerCallback listener, StartConfig config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public void run() {
        // Loading is closed before openFloatButton, the after-launch step, so the launch steps run
        // with loading already off.
        Log.d(this.listener.playerActivity.tag, "cb onSuccess finish loading");
        this.listener.playerActivity.closeLoadingUI();

        Log.i(this.listener.playerActivity.tag, "FirstLaunchProcessId " + 0);
        CloudPlayerActivity.openFloatButton(this.listener.playerActivity, true);
        // The success flag is set only after openFloatButton returns.
        CloudPlayerActivity.setLaunched(this.listener.playerActivity, true);

        // Listeners hear of the success only after the launched flag is set.
        this.listener.playerActivity.sendListenerMessage("onLaunchSuccess", 0, "start success", null);

        CloudPlayerActivity activity = this.listener.playerActivity;
        // Without a config, the task ends after the success message.
        if (config != null) {
            activity.notifyFloatMenuDefault(config);
            Bundle env = new Bundle();
            env.putString("userPhoneId", activity.userPhoneId);
            String deviceId = Utils.getDeviceId(activity.userPhoneId);
            // An empty device id skips the classify request and leaves only a debug log.
            if (TextUtils.isEmpty(deviceId)) {
                Log.d(activity.tag, "handleFloatMenuValueOnLaunchSuccess deviceId is empty");
            } else {
                env.putString("deviceId", deviceId);
                CloudAppClient.getCloudPhoneClassify(env, new CloudPhoneClassifyListener(activity, config));
            }
        }
    }
}
