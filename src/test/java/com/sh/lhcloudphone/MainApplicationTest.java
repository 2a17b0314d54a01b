/*
 * Boots the app through JsHost and checks which native modules the React host registers and that a
 * JS call gets an answer. It also checks that a picture-in-picture change on MainActivity turns
 * into a local "onPipChanged" broadcast carrying the pip and resumed flags.
 */
package com.sh.lhcloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void startsWithEveryModuleAndAnswersAJsCall() {
        JsHost js = new JsHost(false);
        // The exact set of 15 module names, so registering or dropping a module fails this
        // assertion.
        assertEquals(new HashSet<>(Arrays.asList("ApkInstallModule", "InstalledApps", "PipModule", "TestExeHandler",
                "RNMqttModule", "RNCNetInfo", "RNHapticFeedback", "AppInfo", "AliPush", "AlipayModule", "BuglyModule",
                "LogModule", "ShortcutModule", "mfsdk", "SqCloud")), js.host.getNativeModules().keySet());

        String answer = js.call("AppInfo.getStartupTime []");
        // The startup time is resolved as a string of digits inside quotes.
        assertTrue(answer, answer.matches("AppInfo.getStartupTime resolve \"\\d+\""));
    }

    @Test
    public void pictureInPictureChangeIsBroadcastToTheCloudView() {
        JsHost js = new JsHost(false);
        MainActivity activity = js.controller.get();
        List<Intent> received = new ArrayList<>();
        // Listens on the local broadcast manager, where the cloud view would receive the change.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("onPipChanged"));

        activity.onPictureInPictureModeChanged(true, new Configuration());
        // Draining the main looper delivers the broadcast before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertTrue(received.get(0).getBooleanExtra("isInPip", false));
        // isResumed is true because JsHost's setup() leaves the activity resumed.
        assertTrue(received.get(0).getBooleanExtra("isResumed", false));
    }
}
