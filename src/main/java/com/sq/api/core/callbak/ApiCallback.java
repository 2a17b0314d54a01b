package com.sq.api.core.callbak;

import com.sq.api.core.HttpResponse;

/**
 * Receives the response of an asynchronous request (null or status -1 when none came).
 */
public interface ApiCallback {
    /**
     * Same signature in all three callback kinds, so ResponseCallback satisfies each of them.
     */
    void onResponse(HttpResponse response);
}
