package com.tencent.tcr.sdk.api;

/**
 * URL helper: host and path joined.
 */
public final class ApiUtils {
    private ApiUtils() {
    }

    public static String buildUrl(StringBuilder sb, String address, String path) {
        return sb.append(address).append(path).toString();
    }
}
