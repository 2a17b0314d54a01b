package com.cylara.acsdk.helper;

import android.os.SystemClock;

/**
 * Session statistics of the player: when the session began; cleared before each session starts.
 */
public final class StatsHelper {
    private static final StatsHelper INSTANCE = new StatsHelper();
    /**
     * Zero until the first reset, so getSessionMillis then returns the time since boot.
     */
    private volatile long sessionStart;

    public static StatsHelper getInstance() {
        return INSTANCE;
    }

    public void reset() {
        sessionStart = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since the last reset. */
    public long getSessionMillis() {
        return SystemClock.elapsedRealtime() - sessionStart;
    }
}
