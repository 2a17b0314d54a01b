/*
 * Turns one log line into a single Base64 text line by AES-encrypting its UTF-8 bytes in CBC mode
 * with PKCS5 padding, using LogConfig's key and IV strings as UTF-8 bytes.
 */
package com.teltemex.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts one log line with AES/CBC and LogConfig's key and IV, as one Base64 line. */
public class LogEncryptor {
    public static String encrypt(String line) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(LogConfig.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(LogConfig.AES_IV.getBytes(StandardCharsets.UTF_8)));
            // NO_WRAP keeps the output free of line breaks, so each encrypted entry stays on one
            // line.
            return Base64.encodeToString(cipher.doFinal(line.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // A null line or a key or IV of the wrong byte length also ends up here.
            throw new IllegalStateException("log encryption failed", e);
        }
    }
}
