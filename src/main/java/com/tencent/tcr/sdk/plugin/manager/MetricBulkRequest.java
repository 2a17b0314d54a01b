/*
 * Request that sends the bulk metric JSON, encoded as UTF-8, as its body.
 */
package com.tencent.tcr.sdk.plugin.manager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.tencent.tcr.sdk.plugin.network.RedirectStringRequest;
import com.tencent.tcr.sdk.plugin.utils.Utf8Charsets;

public final class MetricBulkRequest extends RedirectStringRequest {
    public final String body;

    public MetricBulkRequest(RequestQueue requestQueue, String url, Response.Listener listener, Response.ErrorListener errorListener, String body) {
        super(requestQueue, url, listener, errorListener);
        this.body = body;
    }

    /**
     * Volley calls getBody to obtain the bytes it writes as the request body; they are re-encoded
     * on each call.
     */
    @Override
    public final byte[] getBody() {
        return this.body.getBytes(Utf8Charsets.UTF8_CHARSET);
    }
}
