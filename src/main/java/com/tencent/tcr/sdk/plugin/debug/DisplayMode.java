/*
 * DELAY shows only the delay panel of DebugView; VERBOSE shows every panel.
 */
package com.tencent.tcr.sdk.plugin.debug;

public enum DisplayMode {
    VERBOSE,
    DELAY
}
