/*
 * Drives the log, shortcut, push and pay-app modules through JsHost with the same text lines JS
 * would send, then checks the printed answer lines and the Android state each call leaves behind.
 * Answers have the form "Module.method resolve|reject|callback payload", and events are awaited by
 * prefix because they arrive later on the main looper.
 */
package com.sh.lhcloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.sh.lhcloudphone.alipush.ThirdPartMessageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log, shortcuts, push and pay, called as JS calls them (pay itself would reach the pay servers: not here). */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    @Test
    public void logZipHoldsTheLogFiles() throws Exception {
        // false keeps printed lines off stdout; they are still collected for matching.
        JsHost js = new JsHost(false);
        // Logs an error from JS first, so that a log file exists when the zip is made.
        js.call("LogModule.logNativeError [\"from js\"]");
        String answer = js.call("LogModule.getLogZipUrl []");
        assertTrue(answer, answer.startsWith("LogModule.getLogZipUrl resolve \""));
        // The answer is `... resolve "<path>"`. Cutting from just after the first quote up to the
        // last character strips both quotes.
        String path = answer.substring(answer.indexOf('"') + 1, answer.length() - 1);
        try (ZipFile zip = new ZipFile(path)) {
            assertTrue(zip.stream().anyMatch(entry -> entry.getName().contains("log_")));
        }
    }

    @Test
    public void shortcutIsPinnedOrRefusedWhenTheLauncherCannotPin() throws Exception {
        JsHost js = new JsHost(false);
        Context context = js.controller.get();
        // Writes a real 64x64 PNG, because the request gives an empty appIcon and points filename
        // at this file.
        File icon = new File(context.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String request = "ShortcutModule.createShortcut [{\"appName\":\"Game\",\"pkgName\":\"com.example.game\",\"appIcon\":\"\","
                + "\"filename\":\"" + icon + "\",\"targetActivityName\":\"\",\"userPhoneId\":\"p7\",\"isCheckPer\":false}]";
        // When pinning is supported the callback carries 99 and true.
        assertEquals("ShortcutModule.createShortcut callback [null,99,true]", js.call(request));
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // The shortcut id is pkgName followed by userPhoneId: "com.example.game" + "p7".
        assertEquals("com.example.gamep7", manager.getPinnedShortcuts().get(0).getId());

        // With a launcher that cannot pin, the same request answers [null,1].
        shadowOf(manager).setIsRequestPinShortcutSupported(false);
        assertEquals("ShortcutModule.createShortcut callback [null,1]", js.call(request));
    }

    @Test
    public void pushKeepsAliasesAndReplaysAClickMadeBeforeInit() {
        JsHost js = new JsHost(false);
        // Before initPush, alias queries are rejected with 10002.
        assertEquals("AliPush.listAliases reject 10002 \"device not registered\"", js.call("AliPush.listAliases []"));

        Intent click = new Intent().putExtra("title", "Sale").putExtra("summary", "Today").putExtra("extraMap", "{\"id\":\"9\"}");
        // The notification click reaches the activity before push is initialized. initPush then
        // replays it as an event, with summary as body and extraMap as extraStr.
        Robolectric.buildActivity(ThirdPartMessageActivity.class, click).create();
        assertEquals("AliPush.initPush resolve true", js.call("AliPush.initPush [\"key\", \"secret\"]"));
        // The prefix ends at a comma, so further fields may follow in the event.
        assertNotNull(js.await("event aliyunPushReceived {\"body\":\"Today\",\"title\":\"Sale\",\"extraStr\":\"{\\\"id\\\":\\\"9\\\"}\",", 1000));

        js.call("AliPush.addAlias [\"a1\"]");
        assertEquals("AliPush.listAliases resolve \"a1\"", js.call("AliPush.listAliases []"));
        // Binding a tag to an alias that was never added is rejected. Only a1 was added.
        assertEquals("AliPush.bindTag reject 10002 \"alias a2 is not added\"", js.call("AliPush.bindTag [3, [\"vip\"], \"a2\"]"));

        // setPackage limits delivery to this app's own receiver. The "message" type is passed
        // through into the event.
        js.controller.get().sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage("com.sh.lhcloudphone")
                .putExtra("type", "message").putExtra("messageId", "m1").putExtra("title", "Hi").putExtra("summary", "there"));
        assertNotNull(js.await("event aliyunPushReceived {\"messageId\":\"m1\",\"body\":\"there\",\"title\":\"Hi\",\"type\":\"message\"", 2000));
    }

    @Test
    public void appCountNotificationShowsTheLauncherIcon() {
        JsHost js = new JsHost(false);
        // Setting the app count posts notification 1. Its small icon must be the launcher mipmap
        // that JsHost registers for the app.
        assertEquals("AliPush.setAppCount callback [null,true]", js.call("AliPush.setAppCount [3]"));
        NotificationManager manager = js.controller.get().getSystemService(NotificationManager.class);
        assertEquals(R.mipmap.ic_launcher, shadowOf(manager).getNotification(1).getSmallIcon().getResId());
    }

    @Test
    public void alipayAnswersWhetherItsAppIsInstalled() {
        JsHost js = new JsHost(false);
        // When the pay app is missing, the callback names its package as the first value and
        // reports false.
        assertEquals("AlipayModule.isAlipayInstalled callback [\"com.eg.android.AlipayGphone\",false]",
                js.call("AlipayModule.isAlipayInstalled []"));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(js.controller.get().getPackageManager()).installPackage(alipay);
        // After a package with that name is installed, the answer becomes [null,true].
        assertEquals("AlipayModule.isAlipayInstalled callback [null,true]", js.call("AlipayModule.isAlipayInstalled []"));
    }
}
