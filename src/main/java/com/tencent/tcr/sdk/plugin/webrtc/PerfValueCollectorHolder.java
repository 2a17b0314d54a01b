/*
 * Holds one PerfValueCollector shared process-wide, created at class load.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

public abstract class PerfValueCollectorHolder {

    public static final PerfValueCollector instance = new PerfValueCollector();
}
