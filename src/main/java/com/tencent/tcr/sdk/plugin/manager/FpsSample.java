/*
 * Per-listener low-FPS settings plus a running count of consecutive low samples kept by
 * LowFpsDetector.
 */
package com.tencent.tcr.sdk.plugin.manager;

public final class FpsSample {
    public final int lowFpsThreshold;
    public final int lowFpsDuration;
    /**
     * Updated only inside LowFpsDetector.checkLowFps, under that detector's lock.
     */
    public int lowFpsCount;
    public final LowFpsListener listener;

    public FpsSample(int lowFpsThreshold, int lowFpsDuration, LowFpsListener lowFpsListener) {
        this.lowFpsThreshold = lowFpsThreshold;
        this.lowFpsDuration = lowFpsDuration;
        this.lowFpsCount = 0;
        this.listener = lowFpsListener;
    }
}
