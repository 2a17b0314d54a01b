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
    public final CloudPlayerActivity$LaunchListener listener;
    public final StartConfig config;

    /**
     * Holds the listener for its activity and the config; config may be null.
     */
    public CloudPlayerActivity$LaunchListener$OnSuccessTask(CloudPlayerActivity$LaunchListener listener, StartConfig config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public void run() {
        // Loading is marked finished before afterLaunch so the launch steps run with loading
        // already off.
        Log.d(this.listener.activity.TAG, "cb onSuccess finish loading");
        CloudPlayerActivity.setLoadingFinished(this.listener.activity, true);

        Log.i(this.listener.activity.TAG, "FirstLaunchProcessId " + 0);
        this.listener.activity.afterLaunch();
        // The success flag is set only after afterLaunch returns.
        CloudPlayerActivity.setLaunchSucceeded(this.listener.activity, true);

        this.listener.activity.reportEvent("onLaunchSuccess", 0, "start success", this.listener.activity.eventSessionId);

        CloudPlayerActivity activity = this.listener.activity;
        // With a null config the float menu and the phone classification are skipped.
        if (config != null) {
            activity.handleFloatMenuSwitchOnLaunchSuccess(config);
            Bundle env = new Bundle();
            env.putString("userPhoneId", activity.userPhoneId);
            String deviceId = Utils.getDeviceId(activity.userPhoneId);
            // The classification request needs a device id; without one it is only logged and
            // skipped.
            if (TextUtils.isEmpty(deviceId)) {
                Log.d(activity.TAG, "handleFloatMenuValueOnLaunchSuccess deviceId is empty");
            } else {
                env.putString("deviceId", deviceId);
                CloudAppClient.getCloudPhoneClassify(env, new CloudPhoneClassifyListener(activity, config));
            }
        }
    }
}
