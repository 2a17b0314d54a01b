/*
 * Computes the HMAC-SHA1 of UTF-8 text under a UTF-8 key and returns it as 40 lower-case hex
 * characters, for the 20-byte MAC. Null input, an empty key or any exception gives an empty
 * string.
 */
package com.galravex.lib.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MD5Util {

    /** Lower-case hex HMAC-SHA1 of text under key; "" when either is missing. */
    public static String hmacSha1Encrypt(String text, String key) {
        // An empty key is refused up front because SecretKeySpec rejects it; an empty text is
        // allowed.
        if (text == null || key == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] bytes = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Two digits per byte, with negative bytes printed unsigned, e.g. -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
