package com.zallevan.client.utils;

import com.cylara.utils.CryptoUtils;

import java.security.SecureRandom;

/**
 * Encryption of cached values with a caller's key (CryptoUtils, value first), and random keys.
 */
public final class AesUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AesUtils() {
    }

    public static String decrypt(String value, String key) {
        // CryptoUtils takes the key first. Swapping the arguments here would use the value as the
        // key.
        return CryptoUtils.decrypt(key, value);
    }

    public static String encrypt(String value, String key) {
        return CryptoUtils.encrypt(key, value);
    }

    /** A random key of that many letters and digits. */
    public static String getRandomPass(int length) {
        // A length of 0 gives "". A negative length throws.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 in CHARS.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
