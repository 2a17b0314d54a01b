/*
 * Calls the device-facing modules through JsHost as JS would and checks their printed answers
 * against Android state prepared with Robolectric shadows. That state covers installed packages,
 * system features, app ops, haptic settings and the network. Each test builds its own JsHost, so
 * every test boots the activity anew.
 */
package com.sh.lhcloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The modules that read or drive the device, called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {
    @Test
    public void createFileMakesAFileOfTheAskedSize() {
        JsHost js = new JsHost(false);
        File file = new File(js.controller.get().getCacheDir(), "space.bin");
        // The size argument is in MiB: 3 gives 3 * 1024 * 1024 = 3145728 bytes.
        assertEquals("AppInfo.createFile callback [null,true]", js.call("AppInfo.createFile [\"" + file + "\", 3]"));
        assertEquals(3L * 1024 * 1024, file.length());
    }

    /**
     * Registers a package with version "2.1", the given flags, a real temp file as its APK path
     * and an 8x8 icon. The package manager has no icon for a package until one is set.
     */
    private static void install(Context context, String packageName, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        File apk = File.createTempFile(packageName, ".apk");
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName,
                new BitmapDrawable(context.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void installedAppsListsUserAppsButNoSystemApps() throws Exception {
        JsHost js = new JsHost(false);
        Context context = js.controller.get();
        install(context, "com.example.game", 0);
        // FLAG_SYSTEM marks this package as a system app, so it must be left out of the list.
        install(context, "com.example.system", ApplicationInfo.FLAG_SYSTEM);

        String answer = js.call("InstalledApps.getInstalledApps []");
        assertTrue(answer, answer.startsWith("InstalledApps.getInstalledApps resolve "));
        String list = answer.substring("InstalledApps.getInstalledApps resolve ".length());
        assertTrue(list, list.contains("\"packageName\":\"com.example.game\",\"versionName\":\"2.1\""));
        assertFalse(list, list.contains("com.example.system"));
        // Two entries: the game plus one other user package, the app's own. The system package is
        // excluded.
        assertEquals(2, new JSONArray(list).length());
        answer = js.call("InstalledApps.checkManageExternalStoragePermission []");
        // Only the resolve form is checked, not the permission value.
        assertTrue(answer, answer.startsWith("InstalledApps.checkManageExternalStoragePermission resolve "));
    }

    @Test
    public void packageInstallBroadcastReachesJs() {
        JsHost js = new JsHost(false);
        // Registers for package broadcasts. The broadcast below is sent only after this call.
        js.call("ApkInstallModule.openInstalledBroadcast []");
        js.controller.get().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        // PACKAGE_ADDED is reported as INSTALL, and pkgName comes from the "package:" data URI.
        assertNotNull(js.await("event apkInstallReceived {\"pkgName\":\"com.example.new\",\"eventType\":\"INSTALL\"}", 2000));
    }

    @Test
    public void pictureInPictureFollowsTheFeatureAndTheUsersChoice() {
        JsHost js = new JsHost(false);
        MainActivity activity = js.controller.get();
        assertEquals("PipModule.isPipSupported callback [null,false,false]", js.call("PipModule.isPipSupported []"));

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        assertEquals("PipModule.isPipSupported callback [null,true,true]", js.call("PipModule.isPipSupported []"));
        js.call("PipModule.enterPipMode []");
        assertEquals("PipModule.isPipMode callback [null,true]", js.call("PipModule.isPipMode []"));

        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        assertEquals("PipModule.isPipSupported callback [null,false,true]", js.call("PipModule.isPipSupported []"));
    }

    @Test
    public void crashTestThrowsOnTheMainThread() {
        JsHost js = new JsHost(false);
        // Calls the host directly rather than js.call. JsHost.step catches main-thread exceptions,
        // and here the NullPointerException must escape idle() for assertThrows to see it.
        js.host.call("TestExeHandler.testNativeError []");
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void hapticTriggerVibratesByTypeWhenAllowed() {
        JsHost js = new JsHost(false);
        Context context = js.controller.get();
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        // System haptic feedback is switched off, so the outcome depends on
        // ignoreAndroidSystemSettings.
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);

        js.call("RNHapticFeedback.trigger [\"impactHeavy\", {\"ignoreAndroidSystemSettings\": false}]");
        assertFalse(shadowOf(vibrator).isVibrating());

        js.call("RNHapticFeedback.trigger [\"impactHeavy\", {\"ignoreAndroidSystemSettings\": true}]");
        // impactHeavy vibrates for 60 ms once the system setting is ignored.
        assertEquals(60, shadowOf(vibrator).getMilliseconds());

        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        js.call("RNHapticFeedback.trigger [\"notificationError\", {\"ignoreAndroidSystemSettings\": false}]");
        // With the setting back on, notificationError plays a pattern of 6 entries.
        assertEquals(6, shadowOf(vibrator).getPattern().length);
    }

    @Test
    public void netInfoReportsTheActiveNetwork() {
        JsHost js = new JsHost(false);
        ConnectivityManager cm = js.controller.get().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Marks the active network as Wi-Fi with internet capability, the same state
        // JsHost.setUpDevice already sets.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        // A null type reports the active network: wifi, connected.
        String answer = js.call("RNCNetInfo.getCurrentState [null]");
        assertTrue(answer, answer.startsWith("RNCNetInfo.getCurrentState resolve {\"type\":\"wifi\",\"isConnected\":true"));
        answer = js.call("RNCNetInfo.getCurrentState [\"cellular\"]");
        // Asking for cellular while only Wi-Fi is active reports cellular as not connected.
        assertTrue(answer, answer.startsWith("RNCNetInfo.getCurrentState resolve {\"type\":\"cellular\",\"isConnected\":false"));
    }
}
