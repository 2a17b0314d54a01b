/*
 * Shared ActivityLifecycleManager, created once when this class is initialized.
 */
package com.tencent.tcr.sdk.plugin.manager;

public abstract class ActivityLifecycleHolder {
    public static final ActivityLifecycleManager instance = new ActivityLifecycleManager();
}
