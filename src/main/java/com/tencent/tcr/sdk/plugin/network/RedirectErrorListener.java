/*
 * Error listener that follows 302 redirects: it posts a RedirectStringRequest to the Location
 * target with the same success and error listeners, and passes every other error to the wrapped
 * listener. The new request wraps itself in another RedirectErrorListener, so a chain of 302
 * replies keeps being followed.
 */
package com.tencent.tcr.sdk.plugin.network;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.component.utils.LogUtils;

/**
 * 302 重定向时向新地址重新发起请求
 * 兼容原有ErrorListener
 *
 */
public final class RedirectErrorListener implements Response.ErrorListener {
    public final RequestQueue mRequestQueue;
    /**
     * Used only in the redirect log line.
     */
    public final String mOldUrl;
    public final Response.Listener mListener;
    public final Response.ErrorListener mErrorListener;

    public RedirectErrorListener(RequestQueue requestQueue, String oldUrl,
                                 Response.Listener listener, Response.ErrorListener errorListener) {
        mRequestQueue = requestQueue;
        mOldUrl = oldUrl;
        mListener = listener;
        mErrorListener = errorListener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        final RequestQueue requestQueue = mRequestQueue;
        final NetworkResponse response = error.networkResponse;
        final String oldUrl = mOldUrl;
        final Response.Listener listener = mListener;
        final Response.ErrorListener errorListener = mErrorListener;
        // Only a 302 carrying headers is redirected. The header name is matched against
        // "Location" ignoring case, as header names are case-insensitive.
        if (response != null && response.statusCode == 302 && response.allHeaders != null) {
            String url;
            for (Header header : response.allHeaders) {
                if (header.getName().equalsIgnoreCase("Location")) {
                    url = header.getValue();
                    LogUtils.d(
                            "RedirectStringRequest", "redirect to:" + url + " old url:" + oldUrl + " ");
                    // url 重定向
                    requestQueue.add(new RedirectStringRequest(requestQueue, url, listener, errorListener));
                    return;
                }
            }
        }
        // Reached when there is no response, when the status is not 302, or when a 302 has no
        // headers or no Location header.
        mErrorListener.onErrorResponse(error);
    }
}
