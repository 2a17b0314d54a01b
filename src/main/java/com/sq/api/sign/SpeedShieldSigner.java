package com.sq.api.sign;

import com.sq.api.ApiConfig;

/**
 * Shield api signer: signs with the given key; unsigned when that key is left out.
 */
public class SpeedShieldSigner extends HmacSigner {
    private final String key;
    private final boolean enabled;

    public SpeedShieldSigner(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    String keyOf(ApiConfig config) {
        // When disabled the identity headers are still sent, just unsigned.
        return enabled ? key : null;
    }
}
