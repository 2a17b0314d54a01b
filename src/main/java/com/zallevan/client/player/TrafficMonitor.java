package com.zallevan.client.player;

import android.net.TrafficStats;
import android.os.Process;

import com.cylara.utils.Log;

/**
 * The app's network traffic over a streaming session (bytes received and sent since start).
 */
public final class TrafficMonitor {
    /**
     * -1 marks "not counting"; stop then logs nothing.
     */
    private static long rxStart = -1;
    private static long txStart = -1;

    private TrafficMonitor() {
    }

    /** Starts counting from the given totals, or from the current ones when they are negative. */
    public static synchronized void start(long rxBytes, long txBytes) {
        int uid = Process.myUid();
        // Totals are for this app's uid only.
        rxStart = rxBytes >= 0 ? rxBytes : TrafficStats.getUidRxBytes(uid);
        txStart = txBytes >= 0 ? txBytes : TrafficStats.getUidTxBytes(uid);
    }

    /** Logs the session's traffic and stops counting. */
    public static synchronized void stop() {
        if (rxStart < 0) {
            return;
        }
        int uid = Process.myUid();
        // Bytes since start; e.g. start 1 000 000 and now 1 250 000 gives rx 250 000.
        Log.info("TrafficMonitor", "session traffic rx " + (TrafficStats.getUidRxBytes(uid) - rxStart)
                + " tx " + (TrafficStats.getUidTxBytes(uid) - txStart));
        // Reset so a second stop logs nothing.
        rxStart = -1;
        txStart = -1;
    }
}
