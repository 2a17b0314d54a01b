// Stand-in for the Tencent Monet GPU super-resolution SDK (native libmonet.so): no engine here.
package com.tencent.monet.api;

import android.content.Context;

/** The engine is native and absent: no proxy factory is ever made, so callers render without it. */
public class MonetSDK {
    private static IMonetNativeExternalLoader loader;

    public static void setNativeExternalLoader(IMonetNativeExternalLoader nativeLoader) {
        loader = nativeLoader;
    }

    public static boolean initSDK(Context context) {
        return loader != null && loader.loadLib("monet", "monet");
    }

    public static IMonetProxyFactory createMonetProxyFactory() {
        return null;
    }
}
