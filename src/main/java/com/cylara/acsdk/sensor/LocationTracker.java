package com.cylara.acsdk.sensor;

import android.os.SystemClock;

/**
 * When the last location was sent to the cloud phone.
 */
public final class LocationTracker {

    private static volatile long lastReportTime;

    private LocationTracker() {
    }

    public static void onLocationReported() {
        // Uptime clock, so time spent in deep sleep is not counted.
        lastReportTime = SystemClock.uptimeMillis();
    }
}
