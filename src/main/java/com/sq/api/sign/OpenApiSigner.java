package com.sq.api.sign;

import android.text.TextUtils;

import com.sq.api.ApiConfig;

/**
 * Open api signer: the secret key once set, else the access key.
 */
public class OpenApiSigner extends HmacSigner {
    @Override
    String keyOf(ApiConfig config) {
        // Both keys empty leaves the request unsigned.
        return TextUtils.isEmpty(config.getSecretKey()) ? config.getAccessKey() : config.getSecretKey();
    }
}
