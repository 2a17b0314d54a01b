/*
 * Signs at most the first 128 bytes of an array with HMAC-SHA256, under a string key encoded as
 * UTF-8, and returns the signature as lowercase hex, or "" when signing fails.
 */
package com.tencent.tcr.sdk.plugin.utils;

import com.tencent.component.utils.LogUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description Hmac 工具类
 */
public abstract class HmacSha256Utils {
    /**
     * 前 128 个字节生成 HMAC 签名
     * @param data 原始数据
     * @param key 密钥
     * @return 签名结果（十六进制字符串）
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static String hmacSha256Hex(byte[] data, String key) {
        // Arrays shorter than 128 bytes are signed whole without a copy. data must be non-null,
        // since a null throws here, outside the try.
        byte[] firstBytes = data;
        int length = 128;
        // Example: a 300-byte array signs only bytes 0 to 127. Exactly 128 bytes also takes the
        // copy path, with the same content.
        if (data.length >= length) {
            byte[] firstBytesBuffer = new byte[length];
            System.arraycopy(data, 0, firstBytesBuffer, 0, length);
            firstBytes = firstBytesBuffer;
        }
        int i = 0;
        try {
            @SuppressWarnings("SpellCheckingInspection")
            final String SING_KEY = "HmacSHA256";
            Mac mac = Mac.getInstance(SING_KEY);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(Utf8Charsets.UTF8_CHARSET), SING_KEY);
            mac.init(keySpec);
            byte[] sigBytes = mac.doFinal(firstBytes);
            StringBuilder hash = new StringBuilder();
            String stmp;
            while (sigBytes != null && i < sigBytes.length) {
                // & 0xFF makes the byte unsigned, and a single digit gets a leading zero (0x0A
                // becomes '0a'). Each byte therefore gives two characters, so the 32-byte MAC
                // yields 64.
                stmp = Integer.toHexString(sigBytes[i] & 0xFF);
                if (stmp.length() == 1) {
                    hash.append('0');
                }
                hash.append(stmp);
                i++;
            }
            return hash.toString().toLowerCase();
        } catch (Exception e) {
            LogUtils.e("StringUtil", "generate sha256 failure:" + e);
        }
        return "";
    }
}
