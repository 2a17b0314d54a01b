/*
 * Shared SharedPreferencesManager, created once when this class is initialized.
 */
package com.tencent.tcr.sdk.plugin.manager;

public abstract class SharedPreferencesHolder {
    public static final SharedPreferencesManager manager = new SharedPreferencesManager();
}
