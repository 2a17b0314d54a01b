/*
 * Adds signing headers to the given map and returns that same map: the app id, a timestamp in
 * seconds, a random nonce, and a hex HMAC-SHA1 of method, path, timestamp, nonce and body. The
 * HMAC is keyed with the app key that GMSDKUtil holds for the app id.
 */
package com.galravex.lib.network;

import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.bean.InitParameter;
import com.galravex.lib.util.MD5Util;

import java.util.Map;
import java.util.UUID;

/** Signs requests to the SDK's own servers with the app key of the app id (HMAC-SHA1). */
public class SignUtils {

    public static Map<String, String> xSign(String appId, String method, String path, String json, Map<String, String> headers) {
        InitParameter parameter = GMSDKUtil.getInitParameter(appId);
        // With no init parameter for the app id the key is empty, and hmacSha1Encrypt then returns
        // an empty signature.
        String appKey = parameter == null ? "" : parameter.getAppKey();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // A UUID without its dashes is 32 hex characters.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        headers.put("x-996sdk-appid", appId);
        headers.put("x-996sdk-timestamp", timestamp);
        headers.put("x-996sdk-nonce", nonce);
        // Lines are joined with \n and a null body counts as empty, e.g. GET\n/p\n<ts>\n<nonce>\n
        // ends with the newline before the empty body.
        String text = method + "\n" + path + "\n" + timestamp + "\n" + nonce + "\n" + (json == null ? "" : json);
        headers.put("x-996sdk-sign", MD5Util.hmacSha1Encrypt(text, appKey));
        return headers;
    }
}
