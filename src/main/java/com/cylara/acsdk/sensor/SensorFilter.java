package com.cylara.acsdk.sensor;

import android.hardware.SensorEvent;

import com.cylara.acsdk.SdkConfig;

/**
 * Which sensor events go to the cloud phone: none when sensors are turned off in SdkConfig.
 */
public final class SensorFilter {

    private SensorFilter() {
    }

    public static boolean accept(SensorEvent event) {
        // Turned-off sensors, null events and events without a sensor are all rejected.
        return SdkConfig.isSensorEnabled() && event != null && event.sensor != null;
    }
}
