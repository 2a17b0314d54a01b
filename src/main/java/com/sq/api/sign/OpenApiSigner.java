package com.sq.api.sign;

import com.sq.api.ApiConfig;

/**
 * Open api signer: the secret key once set; unsigned before, as the access key goes in plain headers.
 */
public class OpenApiSigner extends HmacSigner {
    @Override
    String keyOf(ApiConfig config) {
        return config.getSecretKey();
    }
}
