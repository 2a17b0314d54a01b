/*
 * A JsonObjectRequest sent with method 1 (POST) whose headers come from the owning BaseRequest's
 * getHeaders, so each subclass can add its own headers.
 */
package com.tencent.tcr.sdk.plugin.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 容许自定义请求头
 */
public final class AuthJsonRequest extends JsonObjectRequest {
    public final BaseRequest baseRequest;

    public AuthJsonRequest(BaseRequest authRequest, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(1, url, body, listener, errorListener);
        this.baseRequest = authRequest;
    }

    @Override
    public final Map getHeaders() {
        return this.baseRequest.getHeaders();
    }
}
