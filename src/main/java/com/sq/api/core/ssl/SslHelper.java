/*
 * Builds one SSLContext with an SslTrustManager and one SslHostnameVerifier, and installs both on
 * HTTPS connections through applyTo. The singleton runs init in its constructor, and both steps
 * skip work when their field is already set, so repeat init calls keep the first objects.
 */
package com.sq.api.core.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslHelper {

    private HostnameVerifier hostnameVerifier;
    private SSLSocketFactory socketFactory;

    public void init(){
        if (hostnameVerifier == null) {
            hostnameVerifier = new SslHostnameVerifier();
        }
        initSocketFactory();
    }

    private void initSocketFactory() {
        if (socketFactory != null) {
            return;
        }
        try {
            TrustManager[] trustManagers = {new SslTrustManager()};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, null);
            socketFactory = sslContext.getSocketFactory();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public static SslHelper getInstance() {
        return Holder.getInstance();
    }

    private SslHelper() {
        init();
    }

    public void applyTo(HttpsURLConnection connection) {
        connection.setSSLSocketFactory(socketFactory);
        connection.setHostnameVerifier(hostnameVerifier);
    }

    public static final class Holder {
        private final static SslHelper INSTANCE = new SslHelper();

        public static SslHelper getInstance() {
            return INSTANCE;
        }
    }
}
