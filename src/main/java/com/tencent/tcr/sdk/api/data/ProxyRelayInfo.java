/*
 * Immutable set of what a proxy relay is built from: app id, source IP, reverse-proxy address,
 * user id, access token and cache directory. There is no toString, so printing it shows only the
 * default object form.
 */
package com.tencent.tcr.sdk.api.data;

/**
 * What a proxy relay needs to reach the instance.
 */
public class ProxyRelayInfo {
    public final long appId;
    public final String sourceIp;
    public final String reverseProxyAddr;
    public final String userId;
    public final String accessToken;
    public final String cacheDir;

    public ProxyRelayInfo(long appId, String sourceIp, String reverseProxyAddr, String userId, String accessToken,
            String cacheDir) {
        this.appId = appId;
        this.sourceIp = sourceIp;
        this.reverseProxyAddr = reverseProxyAddr;
        this.userId = userId;
        this.accessToken = accessToken;
        this.cacheDir = cacheDir;
    }
}
