package com.sq.api.core;

import com.sq.api.ApiConfig;

/**
 * Sends a request to the api a config names.
 */
public interface ApiClient {
    /**
     * Returns a response rather than throwing; status -1 carries the error met.
     */
    HttpResponse execute(BaseRequest request, ApiConfig config);
}
