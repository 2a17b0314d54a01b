// Stand-in for the Tencent Monet GPU super-resolution SDK (native libmonet.so): no engine here.
package com.tencent.monet.api;

import android.content.Context;

/** The engine is native and absent: no proxy factory is ever made, so callers render without it. */
public class MonetSDK {
    public static boolean initSDK(Context context) {
        return false;
    }

    public static IMonetProxyFactory createMonetProxyFactory() {
        return null;
    }
}
