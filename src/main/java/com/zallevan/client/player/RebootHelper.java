package com.zallevan.client.player;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zallevan.client.request.IRequestV2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * After a phone is rebooted its screenshots are stale until it streams again, or for the
 * screenshot interval (seconds) at most: screenshots of it are skipped meanwhile.
 */
public final class RebootHelper {
    private static final RebootHelper INSTANCE = new RebootHelper();
    private final Map<String, Long> rebootedAt = new ConcurrentHashMap<>();
    /**
     * Window used until init gets a positive interval: 30 seconds.
     */
    private volatile long windowMs = 30_000L;

    public static RebootHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int screenshotIntervalSec) {
        // Zero or a negative interval keeps the current window.
        if (screenshotIntervalSec > 0) {
            // Long multiply; e.g. 20 s gives 20 000 ms.
            windowMs = screenshotIntervalSec * 1000L;
        }
    }

    public void onRebootResult(Bundle launch, String response) {
        String id = launch == null ? null : launch.getString("userPhoneId");
        // Only a code-1 reboot answer for a launch with a phone id opens a window.
        if (!TextUtils.isEmpty(id) && IRequestV2.isOk(response)) {
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
            rebootedAt.put(id, SystemClock.elapsedRealtime());
        }
    }

    public void onStreamStarted(Bundle launch) {
        String id = launch == null ? null : launch.getString("userPhoneId");
        // A stream of the phone closes its window early.
        if (id != null) {
            rebootedAt.remove(id);
        }
    }

    /** The screenshot file (named after its phone) is of a phone still coming back from a reboot. */
    public boolean shouldSkipScreenshot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Long> e : rebootedAt.entrySet()) {
            // Expired entries are pruned as they are met; the concurrent map allows removal while
            // iterating. The loop stops at the first match, so entries after it wait for a later
            // call.
            if (now - e.getValue() >= windowMs) {
                rebootedAt.remove(e.getKey());
            } else if (path.contains(e.getKey())) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        rebootedAt.clear();
    }
}
