/*
 * POST string request with caching turned off whose errors pass through RedirectErrorListener, so
 * a 302 reply re-sends it to the Location target with the same listeners.
 */
package com.tencent.tcr.sdk.plugin.network;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class RedirectStringRequest extends StringRequest {

    public RedirectStringRequest(RequestQueue queue, String url,
                                 Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener,
                new RedirectErrorListener(queue, url, listener, errorListener));
        setShouldCache(false);
    }
}
