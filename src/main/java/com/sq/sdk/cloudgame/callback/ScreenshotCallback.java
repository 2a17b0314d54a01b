package com.sq.sdk.cloudgame.callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each cloud phone's last screenshot was reported, and the screenshot interval in ms; used to
 * drop a repeated report within half an interval.
 */
public class ScreenshotCallback {
    /**
     * Keyed by userPhoneId. The map can be shared across threads without extra locking.
     */
    public static final Map<String, Long> screenshotCache = new ConcurrentHashMap<>();
    /**
     * One minute by default, so repeats within 30 s are dropped.
     */
    public static long screenshotIntervalMs = 60_000L;
}
