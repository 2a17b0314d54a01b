package com.cylara.utils;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * String helpers of the SDK. StreamSdkW(byte[]) is where the SDK's hidden strings go; they are
 * not decoded here, the bytes are only turned into a String.
 */
public final class StreamSdkG {

    /**
     * A shared java.util.Random, which is thread-safe; StringHelper.makeSuffix draws from it.
     */
    public static final Random RANDOM = new Random();

    private StreamSdkG() {
    }

    public static String StreamSdkW(byte[] bytes) {
        // Uses the platform default charset; null gives "".
        return bytes == null ? "" : new String(bytes);
    }

    /** true when the string is null or empty. */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** lower-case hex of the bytes (digests). */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble, then low: byte 0xAB (-85) gives "ab". The & 0xF drops the sign
            // extension.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** android.os.SystemProperties.get(key, def). */
    public static String getSystemProperty(String key, String def) {
        try {
            // A hidden Android API through reflection; any failure returns def.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
