package com.sh.lhcloudphone;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactActivity;
import com.galravex.customerservice.SDKCustomerServiceManager;
import com.sh.lhcloudphone.sqCloud.BaseCloudView;

import app.session.PermissionHelper;

public class MainActivity extends ReactActivity {

    /** Epoch milliseconds of the first start in this process. */
    private static long startTime;

    public static long getStartTime() {
        return startTime;
    }

    @Override
    protected String getMainComponentName() {
        return "cloudphone";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The field is static and set only once, so it keeps the first start time when the
        // activity is recreated.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // No saved state: the views and fragments are rebuilt by JS, not restored.
        super.onCreate(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /** File and camera picks of the customer-service page come back here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first; the customer-service manager then sees every
        // result too.
        SDKCustomerServiceManager.INSTANCE.onHandleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission answers: the cloud players ask for camera and microphone through PermissionHelper, the
     * customer-service page for camera and storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both helpers get every permission answer, in this order, after the base class.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        SDKCustomerServiceManager.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** SqCloudView listens for "onPipChanged" to pause or resume streaming. */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The action is the name of EVENTS_PIP; receivers must register for that same string.
        Intent intent = new Intent(BaseCloudView.Events.EVENTS_PIP.toString());
        intent.putExtra("isInPip", isInPictureInPictureMode);
        // Whether the activity is at least resumed when the mode changes.
        intent.putExtra("isResumed", getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
