/*
 * Describes one named api and is built once through the nested Builder. The config holds where
 * requests go (host or base url), signing inputs (app id and keys, tokens, role, a Signer),
 * timeouts and common headers. DefaultApiClient reads these values when it sends a request, and
 * ApiConfigManager files configs under their name. The credentials that change at runtime, the
 * secret key, access token, user id and user token, have plain setters on the built config. Common
 * headers are copied in and out under the object's lock.
 */
package com.sq.api;

import com.sq.api.sign.Signer;

import java.util.HashMap;
import java.util.Map;

/**
 * One registered api: where it lives, how requests to it are signed and which headers they carry.
 */
public class ApiConfig {
    /**
     * The name is the key in ApiConfigManager and cannot change after construction.
     */
    private final String name;
    private String host;
    private String baseUrl;
    private String signUrl;
    private String appId;
    private String appKey;
    private String accessKey;
    private String serverToken;
    private String role;
    private Signer signer;
    /**
     * Both timeouts default to 15000 ms, whether or not the builder sets them.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    /**
     * Read and written only inside synchronized methods, so a replacement through setHeaders never
     * shows a half-filled map to a reader.
     */
    private final Map<String, String> headers = new HashMap<>();
    private String secretKey;
    private String accessToken;
    private String userId;
    private String userToken;

    /**
     * Private, so a config can only be made through Builder.
     */
    private ApiConfig(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public String getHost() { return host; }
    public String getBaseUrl() { return baseUrl != null ? baseUrl : host; }
    public String getSignUrl() { return signUrl; }
    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public String getAccessKey() { return accessKey; }
    public String getServerToken() { return serverToken; }
    public String getRole() { return role; }
    public Signer getSigner() { return signer; }
    public int getConnectTimeout() { return connectTimeout; }
    public int getReadTimeout() { return readTimeout; }
    public String getSecretKey() { return secretKey; }
    public String getAccessToken() { return accessToken; }
    public String getUserId() { return userId; }
    public String getUserToken() { return userToken; }

    /**
     * Hands back a copy, so DefaultApiClient can merge request headers and signature headers into
     * it without touching the config's own map.
     */
    public synchronized Map<String, String> getHeaders() {
        return new HashMap<>(headers);
    }

    /** Replaces the common headers sent with every request of this api. */
    public synchronized void setHeaders(Map<String, String> map) {
        // A null map therefore removes every common header.
        headers.clear();
        if (map != null) {
            headers.putAll(map);
        }
    }

    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserToken(String userToken) { this.userToken = userToken; }

    /** Timeouts in milliseconds. */
    public static class NetworkConfig {
        public final int connectTimeout;
        public final int readTimeout;

        public NetworkConfig(int connectTimeout, int readTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and build() returns that same object, so
         * builder calls made after build() still change the built config.
         */
        private final ApiConfig config;

        public Builder(String name) {
            config = new ApiConfig(name);
        }

        public Builder setHost(String host) { config.host = host; return this; }
        public Builder setBaseUrl(String baseUrl) { config.baseUrl = baseUrl; return this; }
        public Builder setSignUrl(String signUrl) { config.signUrl = signUrl; return this; }
        public Builder setAppId(String appId) { config.appId = appId; return this; }
        public Builder setAppKey(String appKey) { config.appKey = appKey; return this; }
        public Builder setAccessKey(String accessKey) { config.accessKey = accessKey; return this; }
        public Builder setServerToken(String serverToken) { config.serverToken = serverToken; return this; }
        public Builder setRole(String role) { config.role = role; return this; }
        public Builder setSigner(Signer signer) { config.signer = signer; return this; }
        public Builder setConnectTimeout(int ms) { config.connectTimeout = ms; return this; }
        public Builder setReadTimeout(int ms) { config.readTimeout = ms; return this; }

        public Builder setNetworkConfig(NetworkConfig networkConfig) {
            // A null NetworkConfig leaves the current timeouts as they are (15000 ms unless
            // already set).
            if (networkConfig != null) {
                config.connectTimeout = networkConfig.connectTimeout;
                config.readTimeout = networkConfig.readTimeout;
            }
            return this;
        }

        public ApiConfig build() {
            return config;
        }
    }
}
