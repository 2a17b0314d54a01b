package com.sq.api.sign;

import android.text.TextUtils;

import com.sq.api.ApiConfig;

/**
 * Client api signer: the user's secret key once set, else the given one.
 */
public class RequestSigner extends HmacSigner {
    private final String secret;

    public RequestSigner(String secret) {
        this.secret = secret;
    }

    @Override
    String keyOf(ApiConfig config) {
        // Both the config key and the given secret empty leaves the request unsigned.
        return TextUtils.isEmpty(config.getSecretKey()) ? secret : config.getSecretKey();
    }
}
