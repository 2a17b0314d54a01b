/*
 * Stand-in for the player library's native config store (libacsdk-shared, the natives of
 * com.cylara.acsdk.core.AcsConfig), which cannot load on this host: what is written under a group
 * and key is kept and read back; what was never written reads 0 or null, as an empty store does.
 * Registered in robolectric.properties with com.cylara.acsdk instrumented, so the start command and
 * the tests share it.
 */
package com.cylara.acsnative;

import com.cylara.acsdk.core.AcsConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(AcsConfig.class)
public class ShadowAcsConfig {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();
    private static final Map<String, String> infos = new ConcurrentHashMap<>();

    @Implementation
    protected static int nativeReadInt(int group, String key) {
        Object value = values.get(group + "/" + key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    @Implementation
    protected static String nativeReadString(int group, String key) {
        Object value = values.get(group + "/" + key);
        return value instanceof String ? (String) value : null;
    }

    @Implementation
    protected static void nativeWriteInt(int group, String key, int value) {
        values.put(group + "/" + key, value);
    }

    @Implementation
    protected static void nativeWriteString(int group, String key, String value) {
        if (value == null) {
            values.remove(group + "/" + key);
        } else {
            values.put(group + "/" + key, value);
        }
    }

    @Implementation
    protected static void nativePutInfo(String key, String value) {
        if (value == null) {
            infos.remove(key);
        } else {
            infos.put(key, value);
        }
    }

    @Implementation
    protected static String nativeGetInfo(String key) {
        return infos.get(key);
    }

    @Resetter
    public static void reset() {
        values.clear();
        infos.clear();
    }
}
