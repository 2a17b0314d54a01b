/*
 * Fills a header map with the signing headers of two log-upload services and returns that map.
 * sign adds body MD5, GMT date, API version and raw size. It then signs the method, those headers,
 * each x-log- and x-acs- header in sorted order, and the path with HMAC-SHA1 of the access key
 * secret. txCloudSign sets a key time window, derives a signing key from the secret key, and signs
 * a hash of the method, path and topic_id. Both read credentials from the app's
 * StatisticsParameter and use empty strings when it is null.
 */
package com.galravex.lib.network.utils;

import android.util.Base64;

import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.bean.StatisticsParameter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request signatures of the two log services, with the STS credentials of the app's StatisticsParameter. */
public class SignUtil {

    /** Aliyun log service API signature (LOG accessKeyId:signature) over a protobuf body. */
    public static Map<String, String> sign(String method, String path, Map<String, String> headers, byte[] body, String appId) throws Exception {
        StatisticsParameter parameter = GMSDKUtil.INSTANCE.getStatisticParameter(appId);
        // Locale.US keeps day and month names in English whatever the device locale, and the GMT
        // zone matches the literal suffix.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put("Content-Type", "application/x-protobuf");
        // MD5 of the raw body as 32 upper-case hex characters.
        headers.put("Content-MD5", hex(MessageDigest.getInstance("MD5").digest(body)).toUpperCase(Locale.US));
        headers.put("Date", format.format(new Date()));
        headers.put("x-log-apiversion", "0.6.0");
        // The byte length of body as passed in.
        headers.put("x-log-bodyrawsize", String.valueOf(body.length));
        headers.put("x-log-signaturemethod", "hmac-sha1");
        // The token header is added only when a parameter exists and its token is non-empty.
        if (parameter != null && !parameter.getAliYunSecurityToken().isEmpty()) {
            headers.put("x-acs-security-token", parameter.getAliYunSecurityToken());
        }
        // Starts the string to sign with method, Content-MD5, Content-Type and Date, each followed
        // by a newline. They are read back from headers so they match exactly what is sent.
        StringBuilder toSign = new StringBuilder()
                .append(method).append('\n')
                .append(headers.get("Content-MD5")).append('\n')
                .append(headers.get("Content-Type")).append('\n')
                .append(headers.get("Date")).append('\n');
        // The TreeMap copy sorts by key as stored, then each key is lower-cased. Only x-log- and
        // x-acs- headers are signed, e.g. x-acs-security-token comes before x-log-apiversion.
        for (Map.Entry<String, String> entry : new TreeMap<>(headers).entrySet()) {
            String key = entry.getKey().toLowerCase(Locale.US);
            if (key.startsWith("x-log-") || key.startsWith("x-acs-")) {
                toSign.append(key).append(':').append(entry.getValue()).append('\n');
            }
        }
        // The path ends the string with no trailing newline.
        toSign.append(path);
        String keyId = parameter == null ? "" : parameter.getAliYunAccessKeyId();
        String secret = parameter == null ? "" : parameter.getAliYunAccessKeySecret();
        // NO_WRAP keeps the Base64 value on one line, as a header value needs.
        String signature = Base64.encodeToString(hmacSha1(secret, toSign.toString()), Base64.NO_WRAP);
        headers.put("Authorization", "LOG " + keyId + ":" + signature);
        return headers;
    }

    /** Tencent CLS request signature (q-sign-algorithm=sha1...) for POST path?topic_id=..., put in headers. */
    public static Map<String, String> txCloudSign(String method, String path, Map<String, String> headers, byte[] body, String appId) throws Exception {
        StatisticsParameter parameter = GMSDKUtil.INSTANCE.getStatisticParameter(appId);
        String secretId = parameter == null ? "" : parameter.getTencentSecretId();
        String secretKey = parameter == null ? "" : parameter.getTencentSecretKey();
        String topicId = parameter == null ? "" : parameter.getTencentTopicId();
        // Declares the body as zstd-compressed. This header is not signed, because q-header-list
        // is empty.
        headers.put("x-cls-compress-type", "zstd");
        // Sent only when a parameter exists and its token is non-empty.
        if (parameter != null && !parameter.getTencentToken().isEmpty()) {
            headers.put("X-Cls-Token", parameter.getTencentToken());
        }
        long now = System.currentTimeMillis() / 1000;
        // A validity window start;end in seconds, 900 s long, e.g. now=1000 gives "1000;1900".
        String keyTime = now + ";" + (now + 900);
        // The signing key is the hex text of an HMAC-SHA1 of the key time under the secret key.
        // That hex string, not the raw bytes, keys the final HMAC.
        String signKey = hex(hmacSha1(secretKey, keyTime));
        // Lower-cased method, path, the URL-encoded topic_id as the only parameter, and an empty
        // header line, each ending in a newline. This agrees with q-url-param-list=topic_id and
        // the empty q-header-list.
        String httpString = method.toLowerCase(Locale.US) + "\n" + path + "\n"
                + "topic_id=" + java.net.URLEncoder.encode(topicId, "UTF-8") + "\n" + "\n";
        // Algorithm name, key time and the hex SHA-1 of the HTTP string, each ending in a newline.
        String stringToSign = "sha1\n" + keyTime + "\n"
                + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
        String signature = hex(hmacSha1(signKey, stringToSign));
        headers.put("Authorization", "q-sign-algorithm=sha1&q-ak=" + secretId + "&q-sign-time=" + keyTime
                + "&q-key-time=" + keyTime + "&q-header-list=&q-url-param-list=topic_id&q-signature=" + signature);
        return headers;
    }

    private static byte[] hmacSha1(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // SecretKeySpec rejects an empty key, so an empty secret is replaced with a one-byte array
        // and signing still returns bytes.
        mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Two lower-case hex digits per byte. A negative byte prints as its unsigned value,
            // e.g. -1 gives ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
