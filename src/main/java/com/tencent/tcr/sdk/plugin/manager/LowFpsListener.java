/*
 * Callback that LowFpsDetector invokes when a sample's low-FPS run reaches its duration.
 */
package com.tencent.tcr.sdk.plugin.manager;

public interface LowFpsListener {
    void onLowFps();
}
