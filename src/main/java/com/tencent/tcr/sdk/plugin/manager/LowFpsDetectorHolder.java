/*
 * Shared LowFpsDetector, created once when this class is initialized.
 */
package com.tencent.tcr.sdk.plugin.manager;

public abstract class LowFpsDetectorHolder {
    public static final LowFpsDetector detector = new LowFpsDetector();
}
