/*
 * Stand-in for the player library's native clock (the natives of com.cylara.acsdk.core.Clock), which
 * cannot load on this host: the NTP time is the host's wall-clock time. Registered in
 * robolectric.properties with com.cylara.acsdk instrumented.
 */
package com.cylara.acsnative;

import com.cylara.acsdk.core.Clock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Clock.class)
public class ShadowClock {
    @Implementation
    protected static long nativeNtpTime() {
        return System.currentTimeMillis();
    }
}
