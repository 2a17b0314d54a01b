/*
 * Covers two SqCloud jobs that need no server: building the log zip and telling JS about a launch
 * from a shortcut. Both tests pause Choreographer and use a fresh JsHost; the zip test seeds a log
 * file first and then unpacks the path that is returned.
 */
package com.sh.lhcloudphone.sqCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sh.lhcloudphone.JsHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;

/** SqCloud jobs that stay on the device: the log zip JS uploads, and the notice of a launch from a shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SqCloudSqTest {
    @Test
    public void logZipHoldsTheLogFolders() throws Exception {
        ShadowChoreographer.setPaused(true);
        JsHost js = new JsHost(false);
        // Writes a known log file under the activity's external files dir, in the tcrlogs folder
        // that the zip is expected to contain.
        File logDir = new File(js.controller.get().getExternalFilesDir(null), "tcrlogs");
        logDir.mkdirs();
        Files.write(new File(logDir, "tcr.log").toPath(), "line".getBytes(StandardCharsets.UTF_8));

        String answer = js.call("SqCloud.getBaseLogUrl []");
        assertTrue(answer, answer.startsWith("SqCloud.getBaseLogUrl callback [null,"));
        // The callback arguments are a JSON array that starts at the first '['; element 1 is the
        // zip path.
        String path = new JSONArray(answer.substring(answer.indexOf('['))).getString(1);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(path)) {
            // Collects every entry name and also checks that tcrlogs/tcr.log keeps its exact
            // content.
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) names.add(entry.getName());
            assertEquals("line", new String(zip.getInputStream(zip.getEntry("tcrlogs/tcr.log")).readAllBytes(),
                StandardCharsets.UTF_8));
        }
        // The lhylogs entries are not created by this test, so the zip must gather them from the
        // app itself.
        assertTrue(names.toString(), names.stream().anyMatch(name -> name.startsWith("lhylogs/")));
    }

    @Test
    public void shortcutLaunchIsToldToJs() {
        ShadowChoreographer.setPaused(true);
        JsHost js = new JsHost(false);
        // Delivers the extras as a new intent to the activity that is already running.
        js.controller.newIntent(new Intent().putExtra("pkgName", "a.b").putExtra("userPhoneId", "p1")
            .putExtra("shortcutLaunchApp", true));
        // The await result is ignored; the next assert checks the exact event line and prints
        // every line on failure.
        js.await("event SqShortcutLaunch", 2000);
        assertTrue(js.lines.toString(),
            js.lines.contains("event SqShortcutLaunch {\"pkgName\":\"a.b\",\"userPhoneId\":\"p1\",\"isShortcutLaunch\":true}"));
    }
}
