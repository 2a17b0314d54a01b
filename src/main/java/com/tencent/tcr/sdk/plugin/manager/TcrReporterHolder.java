/*
 * Shared TcrReporter, created once when this class is initialized.
 */
package com.tencent.tcr.sdk.plugin.manager;

public abstract class TcrReporterHolder {
    public static final TcrReporter instance = new TcrReporter();
}
