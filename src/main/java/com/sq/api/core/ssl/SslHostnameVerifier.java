package com.sq.api.core.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Checks the host name against the certificate (the api hosts are reached by address too). */
public class SslHostnameVerifier implements HostnameVerifier {
    /**
     * Read once at class load; a later HttpsURLConnection.setDefaultHostnameVerifier does not
     * affect this verifier.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
