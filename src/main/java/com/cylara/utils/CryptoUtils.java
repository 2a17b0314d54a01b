/*
 * Wraps javax.crypto and MessageDigest for string encryption and decryption with Base64 text, for
 * string and file digests, and for request signing. The digest algorithm, key algorithm and
 * default transformation come from StreamSdkG.StreamSdkW calls during class initialization. Every
 * hash is returned through StreamSdkG.toHex. Public methods catch their own exceptions, log them
 * and return null instead of throwing. Signing first builds a list of parameter values from a map,
 * which it may change, then sorts, joins and hashes those values with the key.
 */
package com.cylara.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.security.Key;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    public static final String DIGEST_ALGORITHM = StreamSdkG.StreamSdkW(new byte[] {});
    public static final String KEY_ALGORITHM;
    public static final String TRANSFORMATION;

    static {
        StreamSdkG.StreamSdkW(new byte[] {});
        KEY_ALGORITHM = StreamSdkG.StreamSdkW(new byte[] {});
        TRANSFORMATION = StreamSdkG.StreamSdkW(new byte[] {});
        StreamSdkG.StreamSdkW(new byte[] {});
    }

    private static boolean verbose = false;

    public static interface ProgressListener {
        boolean onProgress(long transferred, long total);
    }

    public static String decrypt(String secretKey, String value) {
        return decrypt(TRANSFORMATION, secretKey, value);
    }

    public static String decrypt(String transformation, String secretKey, String value) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            Key key = toKey(secretKey);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The input is Base64-decoded before decryption, mirroring encrypt, which
            // Base64-encodes the cipher output.
            byte[] decoded = cipher.doFinal(base64Decode(value));
            // Drop trailing zero padding
            int index = lastNonZeroIndex(decoded);
            // Trailing zero bytes are trimmed: bytes 41 42 00 00 give index 1 and a two-byte
            // string. If the output is empty or all zero, index is -1 and the whole array is kept.
            // Bytes decode with the platform default charset.
            return (index < 0) ? (new String(decoded)) : (new String(decoded, 0, index + 1));
        } catch (Exception e) {
            Log.error("Crypto", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String secretKey, String message) {
        return encrypt(TRANSFORMATION, secretKey, message);
    }

    public static String encrypt(String transformation, String secretKey, String message) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            Key key = toKey(secretKey);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The message is encoded with the platform default charset before encryption, and the
            // result is Base64 on a single line.
            byte[] encoded = cipher.doFinal(message.getBytes());
            return base64Encode(encoded);
        } catch (Exception e) {
            Log.error("Crypto", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public static SecretKeySpec toKey(String secretKey) {
        // The length rule counts encoded bytes, not characters: 16 ASCII characters give 16 bytes,
        // but non-ASCII characters can take more. The RuntimeException is caught by encrypt and
        // decrypt, which then return null.
        byte[] bytes = secretKey.getBytes();

        if ((bytes.length != 16) && (bytes.length != 32))
            throw new RuntimeException("@secretKey invalid string length");

        return new SecretKeySpec(bytes, KEY_ALGORITHM);
    }

    public static byte[] base64Decode(String value) {
        // Flag 0 is Base64.DEFAULT, which tolerates line breaks. The 2 in base64Encode is NO_WRAP,
        // so its output is one line.
        return Base64.decode(value, 0);
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, 2);
    }

    public static int lastNonZeroIndex(byte[] b) {
        for (int i = b.length - 1; i >= 0; i--) {
            if (b[i] != 0) {
                return i;
            }
        }
        return -1;
    }

    public static String digestString(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
            byte[] hash = md.digest(value.getBytes());
            return StreamSdkG.toHex(hash);
        } catch (Exception e) {
            Log.error("Crypto", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public static String digestFile(File file) {
        return digestFile(file, null);
    }

    public static String digestFile(File file, ProgressListener callback) {
        try {
            MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
            return digestFile(md, file, callback);
        } catch (Exception e) {
            Log.error("Crypto", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    // Returns null if the listener cancels the digest.
    private static String digestFile(MessageDigest md, File file, ProgressListener callback) {
        FileInputStream in = null;
        try {
            long transferred = 0;
            long totalSize = file.length();
            // The buffer is at most 8 << 20 bytes (8 MiB) and no larger than the file. For an
            // empty file it has length zero, read returns 0, and the digest covers no data.
            byte[] buf = new byte[(int) Math.min(8 << 20, file.length())];

            int count;
            in = new FileInputStream(file);
            if (callback == null) {
                while ((count = in.read(buf)) > 0) {
                    md.update(buf, 0, count);
                }
            } else {
                while ((count = in.read(buf)) > 0) {
                    transferred += count;
                    md.update(buf, 0, count);
                    // Progress is reported after each chunk, as a running total against the length
                    // read before the loop. Returning false yields null, and finally still closes
                    // the stream.
                    if (!callback.onProgress(transferred, totalSize)) {
                        return null;
                    }
                }
            }
            byte[] hash = md.digest();
            return StreamSdkG.toHex(hash);

        } catch (Exception e) {
            Log.error("Crypto", e.toString());
            e.printStackTrace();
            return null;
        } finally {
            FileHelper.closeQuietly(in);
        }
    }

    public static String sign(Map<String, String> params, String key, boolean encode, boolean genFields) {
        try {
            MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
            return digestParams(md, buildParamList(params, encode, genFields), key);
        } catch (Exception e) {
            Log.error("Crypto", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    private static String digestParams(MessageDigest md, List<String> paramList, String key) {
        // Values, not names, are sorted with String.compareTo. Apart from the signFields entry,
        // the order in which the map is iterated therefore does not change the signature.
        if (paramList.size() > 1) {
            Collections.sort(paramList, new Comparator<String>() {

                public int compare(String s1, String s2) {
                    return s1.compareTo(s2);
                }
            });
        }
        StringBuilder sbParams = new StringBuilder();
        // The first entry is appended even when empty, and later empty ones are skipped. An empty
        // list throws here, so sign returns null. Example: values b, a and empty sort to empty, a,
        // b and join as "&a&b", then "&" and the key follow.
        sbParams.append(paramList.get(0));
        for (int i = 1; i < paramList.size(); i++) {
            String param = paramList.get(i);
            if (!TextUtils.isEmpty(param)) {
                sbParams.append("&").append(param);
            }
        }
        sbParams.append("&").append(key);
        if (verbose) {
            Log.info("Crypto", sbParams.toString());
        }
        md.update(sbParams.toString().getBytes());
        byte[] hash = md.digest();
        return StreamSdkG.toHex(hash);
    }

    private static List<String> buildParamList(Map<String, String> params, boolean encode, boolean records) {
        ArrayList paramList = new ArrayList();
        StringBuilder sb = (records) ? (new StringBuilder()) : (null);
        Set<Map.Entry<String, String>> sets = params.entrySet();
        for (Map.Entry e : sets) {
            String name = (String) e.getKey();
            String value = (String) e.getValue();
            if (value == null) {
                value = "";
            }
            // Entries named sign or keyset are left out of both the value list and signFields.
            if ((name.equals("sign")) || (name.equals("keyset"))) {
                continue;
            }
            try {
                if (encode) {
                    // When encoding changes a value, the encoded text is also written back into
                    // the caller's map, so the map then holds the same text that was hashed.
                    String encoded = URLEncoder.encode(value, "UTF-8");
                    paramList.add(encoded);

                    if (!encoded.equals(value)) {
                        e.setValue(encoded);
                    }
                } else {
                    paramList.add(value);
                }
                if (sb != null) {
                    sb.append(name).append(",");
                }
            } catch (Exception e2) {
                Log.error(name, e2.toString());
                e2.printStackTrace();
            }
        }
        if (sb != null) {
            // Names are joined with commas in map iteration order and closed with "signFields",
            // for example "a,b,signFields". This string is hashed as one more value and stored in
            // the map under signFields.
            String signFields = sb.append("signFields").toString();
            paramList.add(signFields);
            params.put("signFields", signFields);
        }
        return paramList;
    }
}
