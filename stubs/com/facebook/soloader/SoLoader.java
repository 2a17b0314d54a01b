/*
 * Stand-in for SoLoader (com.facebook.soloader, as React Native uses it). The served artifact's init reads the
 * device's native-library folder, which a JVM host has not; here init records the app and loadLibrary goes to
 * System.loadLibrary, as SoLoader itself does off Android.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static volatile Context sContext;

    public static void init(Context context, boolean nativeExopackage) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static boolean loadLibrary(String shortName) {
        System.loadLibrary(shortName);
        // Always true, unlike SoLoader for already-loaded libraries.
        return true;
    }
}
