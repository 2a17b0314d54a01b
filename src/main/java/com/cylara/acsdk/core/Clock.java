/*
 * Wraps native NTP and UTC time calls plus Android's uptime and wall clocks, and gives each
 * instance one offset for moving times between the uptime scale and another: toRemote and
 * toRemoteTime add it, toLocal subtracts it.
 */
package com.cylara.acsdk.core;

import android.os.SystemClock;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class Clock {

    public static native void nativeSyncNtpTime(long remoteTime);

    public static native long nativeNtpTime();

    public static native long nativeCurTick2UtcTime(long time);

    public static native long nativeUtcTime2CurTick(long time);

    public static native long nativeUtcTime();

    public static long ntpTime() {
        return nativeNtpTime();
    }

    public static long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // With uptime 5000 and NTP time 900000 the offset is -895000, so toRemote(900000) returns 5000
    // and toLocal(5000) returns 900000.
    public static Clock create() {
        Clock clock = new Clock();
        clock.setOffset(uptimeMillis() - ntpTime());
        return clock;
    }

    private long offset;

    public long getOffset() {
        return offset;
    }

    public long toRemote(long local) {
        return local + offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long toLocal(long remote) {
        return remote - offset;
    }

    public long toRemoteTime(long local) {
        return local + offset;
    }
}
