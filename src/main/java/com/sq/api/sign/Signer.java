package com.sq.api.sign;

import com.sq.api.ApiConfig;
import com.sq.api.core.BaseRequest;

import java.util.Map;

/**
 * Adds the authentication headers of a request.
 */
public interface Signer {
    /**
     * Called after config and request headers are merged, so its headers override same names.
     */
    void sign(ApiConfig config, BaseRequest request, Map<String, String> headers);
}
