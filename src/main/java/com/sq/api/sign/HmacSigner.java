/*
 * Adds auth headers in a fixed order: identity values from the config first, then a signature only
 * when the subclass's keyOf gives a non-empty key. The signed text joins the method, path,
 * millisecond timestamp, random UUID nonce and body with newlines, and the receiver must rebuild
 * exactly this text to check the base64 HMAC-SHA256 in "sign".
 */
package com.sq.api.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.sq.api.ApiConfig;
import com.sq.api.core.BaseRequest;

import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs "METHOD\nPATH\nTIMESTAMP\nNONCE\nBODY" with HMAC-SHA256 and sends the identity of the
 * config (app id, tokens) with the timestamp, nonce and base64 signature.
 */
abstract class HmacSigner implements Signer {

    /** The key to sign with, or null when the request goes unsigned. */
    abstract String keyOf(ApiConfig config);

    /**
     * Entries already in the map under these names are overwritten, and empty config values leave
     * any existing entry as it is.
     */
    @Override
    public void sign(ApiConfig config, BaseRequest request, Map<String, String> headers) {
        putIfSet(headers, "appId", config.getAppId());
        putIfSet(headers, "accessKey", config.getAccessKey());
        putIfSet(headers, "serverToken", config.getServerToken());
        putIfSet(headers, "accessToken", config.getAccessToken());
        putIfSet(headers, "userId", config.getUserId());
        putIfSet(headers, "userToken", config.getUserToken());
        // Returning here also keeps an empty key away from SecretKeySpec, which rejects empty
        // keys.
        String key = keyOf(config);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        // A null path becomes empty, so GET with path null and body "" signs
        // "GET\n\n<timestamp>\n<nonce>\n".
        String path = request.getPath() == null ? "" : request.getPath();
        String text = request.getMethod() + "\n" + path + "\n" + timestamp + "\n" + nonce + "\n"
                + request.getBodyByteString();
        headers.put("timestamp", timestamp);
        headers.put("nonce", nonce);
        headers.put("sign", hmac(key, text));
    }

    /**
     * NO_WRAP keeps the base64 on one line so it fits in a header value; checked crypto and
     * encoding errors come back as IllegalStateException, which ends sign with no signature
     * headers.
     */
    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putIfSet(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }
}
