package com.sq.sdk.cloudgame;

import android.os.Bundle;

import com.zallevan.client.api.IRequestListener;

/**
 * Once the cloud phone's address is known, takes the screenshot that was asked for; otherwise
 * reports the failure.
 */
public class UserPhoneIpCallback implements IRequestListener {
    private final ScreenshotHelper helper;
    private final Bundle bundle;
    private final ICloudSdkListener listener;

    public UserPhoneIpCallback(ScreenshotHelper helper, Bundle bundle, ICloudSdkListener listener) {
        this.helper = helper;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String msg) {
        Log.d("ScreenshotHelper", "requestUserPhoneIp success");
        // The bundle is the original screenshot request, passed on unchanged. The reply text is
        // not used.
        helper.toExecScreenShot(bundle, listener);
    }

    @Override
    public void onError(String error) {
        Log.d("ScreenshotHelper", "requestUserPhoneIp error " + error);
        // The listener gets only a generic failure, and the error text goes to the log.
        helper.respScreenshotFailed(listener);
    }
}
