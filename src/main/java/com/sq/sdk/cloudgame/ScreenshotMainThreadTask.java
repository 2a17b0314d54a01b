package com.sq.sdk.cloudgame;

import android.os.Handler;
import android.os.Looper;

/**
 * Run on the main thread when screenshots start: gives the helper its main-thread handler if init
 * has not made one yet.
 */
public class ScreenshotMainThreadTask implements Runnable {
    private final ScreenshotHelper helper;

    public ScreenshotMainThreadTask(ScreenshotHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Checked first so that a handler made at init is kept.
        if (helper.handler == null) {
            // The helper handles the messages as the Handler's callback, on the main looper
            // whichever thread built this task.
            helper.handler = new Handler(Looper.getMainLooper(), helper);
        }
    }
}
