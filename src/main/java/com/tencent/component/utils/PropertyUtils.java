/*
 * Reads a system property by reflection and falls back to the given default whenever the lookup
 * fails or finds nothing.
 */
package com.tencent.component.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/** Reads system properties through the hidden android.os.SystemProperties. */
public final class PropertyUtils {
    /**
     * Resolved on first use and then reused; there is no locking, so racing threads may each
     * resolve it.
     */
    private static Method getMethod;

    private PropertyUtils() {
    }

    public static String getQuickly(String key, String defaultValue) {
        try {
            if (getMethod == null) {
                getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            }
            String value = (String) getMethod.invoke(null, key);
            // A null or empty result, as for an unset property, also gives the default.
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
