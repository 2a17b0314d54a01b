/*
 * Loads the Monet native library from a fixed directory: loadLib ignores both of its arguments,
 * tries to load libmonet.so under libDir, and returns false after logging an error if the load
 * throws.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.monet.api.IMonetNativeExternalLoader;

public final class MonetLibLoader implements IMonetNativeExternalLoader {
    public final String libDir;

    public MonetLibLoader(String libDir) {
        this.libDir = libDir;
    }

    @Override
    public final boolean loadLib(String libModuleName, String each) {
        try {
            // The path is built by plain concatenation, so libDir should not end with a slash.
            System.load(libDir + "/libmonet.so");
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            LogUtils.e("TcrSdkPlugin",
                "load libmonet.so failed,"+e.getMessage());
        }
        return false;
    }
}
