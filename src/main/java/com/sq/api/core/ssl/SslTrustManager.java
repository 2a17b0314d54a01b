package com.sq.api.core.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trusts every server certificate. */
public class SslTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
