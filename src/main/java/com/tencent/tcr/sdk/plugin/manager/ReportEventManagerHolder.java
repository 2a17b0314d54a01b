/*
 * Shared ReportEventManager; creating it on first access also starts the periodic flush.
 */
package com.tencent.tcr.sdk.plugin.manager;

public abstract class ReportEventManagerHolder {
    public static final ReportEventManager manager = new ReportEventManager();
}
