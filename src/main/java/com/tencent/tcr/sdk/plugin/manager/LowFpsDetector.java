/*
 * Counts consecutive low frame-rate readings per FpsSample and calls the sample's listener once a
 * run reaches the configured length. A reading is low when lastFps is non-negative and at most the
 * sample's threshold. A good reading resets the run, and firing the listener resets it too. All
 * methods are synchronized on the detector.
 */
package com.tencent.tcr.sdk.plugin.manager;

import com.tencent.component.utils.LogUtils;

import java.util.ArrayList;

public final class LowFpsDetector {
    public final ArrayList pendingChecks = new ArrayList();
    /**
     * The latest measured FPS, compared against each sample's threshold; negative values never
     * count as low.
     */
    public long lastFps;
    public long lastNotifyTime = 0;
    public boolean enabled = true;
    public boolean paused = false;

    public final synchronized void clear() {
        this.pendingChecks.clear();
    }

    /**
     * Once stopped, nothing shown here sets enabled back to true.
     */
    public final synchronized void stop() {
        this.enabled = false;
        this.pendingChecks.clear();
    }

    public final synchronized void checkLowFps(FpsSample fpsSample) {
        boolean fpsOk;
        // After stop, or while paused is set, checks do nothing and counts are left unchanged.
        if (this.enabled && !this.paused) {
            // Example: threshold 30 with lastFps 25 or 30 is low, while 31 or -1 is fine.
            if (this.lastFps >= 0 && fpsSample.lowFpsThreshold >= this.lastFps) {
                fpsOk = false;
            } else {
                fpsOk = true;
            }
            if (fpsOk) {
                fpsSample.lowFpsCount = 0;
                return;
            }
            // With lowFpsDuration 3, three low checks in a row give counts 1, 2 and 3; the third
            // fires onLowFps and sets the count back to 0.
            int count = fpsSample.lowFpsCount + 1;
            fpsSample.lowFpsCount = count;
            if (count >= fpsSample.lowFpsDuration) {
                LogUtils.v("LowFpsDetector", "checkNotifyLowFps() lowFpsCount:" + fpsSample.lowFpsCount + " lowFpsDuration:" + fpsSample.lowFpsDuration + " lowFps:" + fpsSample.lowFpsThreshold);
                fpsSample.listener.onLowFps();
                fpsSample.lowFpsCount = 0;
            }
        }
    }
}
