package com.sh.lhcloudphone;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots the app under Robolectric, then plays the JS side from the file
 * named by -Dcalls, one call a line, and prints every answer and event.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ReactInstanceManager host = controller.get().getReactInstanceManager();
        String calls = System.getProperty("calls");
        assertNotNull("name the file of calls with -Dcalls=FILE", calls);
        List<String> lines = Files.readAllLines(Paths.get(calls));
        for (String line : lines) {
            ReactInstanceManager.JSCall call = host.call(line);
            if (call != null) settle(call, 15000);
        }
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the call is answered, then until nothing more is printed for a moment. */
    static void settle(ReactInstanceManager.JSCall call, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (call != null && !call.isAnswered() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        int printed = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 400 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (printed != ReactInstanceManager.printedLines()) {
                printed = ReactInstanceManager.printedLines();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(5);
        }
        if (call != null && !call.isAnswered()) System.out.println(call + " no answer in " + timeoutMs + " ms");
    }
}
