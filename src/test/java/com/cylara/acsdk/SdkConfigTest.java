/*
 * Robolectric tests of SDK configuration and permission plumbing. They cover SdkConfig overrides
 * that replace each other, launch perf flags, the player request built from a launch bundle, an
 * orientation change on a fragment with no activity, and a camera permission request answered
 * through a real Activity.
 */
package com.cylara.acsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cylara.acsdk.adapter.PlayerSettings;
import com.cylara.acsdk.widget.PermissionListener;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.AppInfo;
import com.sh.lhcloudphone.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @Test
    public void overridesReplaceEachOtherAndKeepOnlyPlainValues() {
        Bundle first = new Bundle();
        first.putBoolean("enableLocalIME", true);
        first.putInt("pauseTracks", 1);
        SdkConfig.setOverrides(first);
        assertTrue(SdkConfig.isLocalImeEnabled());
        assertEquals(1, SdkConfig.getPauseTracks());

        Bundle second = new Bundle();
        second.putBoolean("enableSensor", false);
        second.putFloat("pauseTracks", 2f); // not a kept type: the default comes back
        SdkConfig.setOverrides(second);
        // enableLocalIME is absent from the second bundle, so it reads false again. Each
        // setOverrides call replaces the previous overrides rather than adding to them.
        assertFalse(SdkConfig.isLocalImeEnabled());
        assertFalse(SdkConfig.isSensorEnabled());
        assertEquals(3, SdkConfig.getPauseTracks());
        // Overrides are static state, so they are reset here to keep other tests on the defaults.
        SdkConfig.setOverrides(new Bundle());
    }

    @Test
    public void launchBundleBecomesThePlayerRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        Bundle launch = new Bundle();
        launch.putInt("enableCameraPerf", 2);
        SdkConfig.applyPerfFlags(launch);
        assertEquals(2, SdkHelper.getConfig().getCameraOptions().perfLevel);
        // videoPerf was not in the launch bundle, so it stays at -1.
        assertEquals(-1, SdkHelper.getConfig().getRuntimeFlags().videoPerf);

        Bundle input = new Bundle();
        input.putString("userDeviceShareRoomId", "room-7");
        input.putString("deviceId", "dev-1");
        input.putInt("width", 720);
        // buildRequest maps userDeviceShareRoomId to roomId and copies width. As a side effect it
        // stores deviceId in the SDK prefs, which the three asserts below check.
        JSONObject request = PlayerSettings.buildRequest(input);
        assertEquals("room-7", request.getString("roomId"));
        assertEquals(720, request.getInt("width"));
        assertEquals("dev-1", SdkHelper.getPrefs().getString("deviceId", ""));
    }

    /**
     * There is no assertion: the test passes as long as a null activity with this flag value
     * throws nothing.
     */
    @Test
    public void aDisplayChangeWhileDetachedRequestsNothing() {
        // Auto-rotate is off, and a retained fragment has no activity during a rotation.
        new PlayerFragment().changeActivityOrientation(null, 0x0102);
    }

    @Test
    public void aPermissionAskedOfTheActivityIsAnswered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppInfo.init(activity);
        List<String> answers = new ArrayList<>();
        SdkHelper.requestPermissions(new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                answers.add("granted " + String.join(",", permissions));
            }

            @Override
            public void permissionDenied(String[] permissions) {
                answers.add("denied " + String.join(",", permissions));
            }
        }, Manifest.permission.CAMERA);
        // The request code is taken from the shadow so that the simulated user answer reaches the
        // pending request.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one answer arrives: granted, naming the camera permission.
        assertEquals("[granted " + Manifest.permission.CAMERA + "]", answers.toString());
    }
}
