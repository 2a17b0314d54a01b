package com.sh.lhcloudphone;

import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start command (README): boots the app under Robolectric, then plays the JS side from the file named by
 * -Dcalls, one call a line, and prints every answer and event.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        assertNotNull("name the file of calls with -Dcalls=FILE", calls);
        // The Choreographer is paused before the host is built, so the player's per-frame layout
        // runs one frame per step.
        ShadowChoreographer.setPaused(true);
        JsHost js = new JsHost(true);
        for (String line : Files.readAllLines(Paths.get(calls))) {
            js.call(line);
        }
        // The full teardown runs after the last call, and what it prints is echoed too.
        js.controller.pause().stop().destroy();
    }
}
