/*
 * Template for JSON POST calls that report their outcome through an async callback. A subclass
 * supplies the URL, the request body and the Gson type of the reply. execute builds an
 * AuthJsonRequest that takes its headers from getHeaders, and handleResponse decodes the reply
 * into that type. Failures reach callback.onFailure with 100015 for a missing URL or body, 100016
 * for an undecodable reply, and 100017 for a network error.
 */
package com.tencent.tcr.sdk.plugin.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.BaseAsyncCallback;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单封装 HTTP 请求，通过 {@link BaseAsyncCallback} 回调结果与错误
 * <p>
 * 构建不同HTTP请求：重载 {@link #buildRequestBody()} 和 {@link #getTypeToken()}
 */
public abstract class BaseRequest<T> {
    private static final String TAG = "BaseRequest";
    public final BaseAsyncCallback callback;
    public final String requestId;

    /**
     * A null requestId is replaced by a random UUID. The id is pushed into the callback so
     * handleErrorResponse can log it; callback must not be null, because setId is called on it
     * directly.
     */
    public BaseRequest(BaseAsyncCallback callback, String requestId) {
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
        }
        this.requestId = requestId;
        callback.setId(this.requestId);

        this.callback = callback;
    }

    /**
     * Static so DownloadRequest and UploadRequest can reuse it. The message holds the error's
     * class name plus either the HTTP status and the body decoded with the charset from the
     * response headers, or the error message when no response arrived. For example, a 500 reply
     * with body x puts 500 and x into the text.
     */
    public static void handleErrorResponse(VolleyError error, AsyncCallback callback, String methodTag) {
        // 全程使用rid追踪错误
        String rid = null;
        if (callback instanceof BaseAsyncCallback) {
            rid = ((BaseAsyncCallback) callback).getId();
        }

        // 统一的错误处理，并透出给上层
        String errorMsg = "Volley " + error.getClass().getSimpleName() + ": ";
        if (error.networkResponse != null) {
            errorMsg += "HTTP状态码: " + error.networkResponse.statusCode;
            try {
                String responseBody = new String(error.networkResponse.data,
                        HttpHeaderParser.parseCharset(error.networkResponse.headers));
                errorMsg += ", 响应: " + responseBody;
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(methodTag, rid + " 解析网络响应错误: " + e.getMessage());
            }
        } else {
            errorMsg += ", msg=" + error.getMessage();
        }
        LogUtils.e(methodTag, "rid=" + rid + " error=" + errorMsg);
        // 回调错误
        if (callback != null) {
            callback.onFailure(100017, errorMsg);
        }
    }

    /**
     * Converts the response with toString so Gson can decode it into the subclass's type. A
     * JsonSyntaxException leaves data null, and a null result is reported as 100016.
     */
    public final void handleResponse(JSONObject response) {
        Object data = null;
        try {
            final Gson gson = JsonUtils2.gson;
            final String responseJson = response.toString();
            data = gson.fromJson(responseJson, getTypeToken().getType());
        } catch (JsonSyntaxException ex) {
            LogUtils.e(TAG, "rid=" + requestId + " response JsonSyntaxException=" + ex.getMessage() + ". response=" + response);
        }
        // 回调
        if (callback != null) {
            if (data == null) {
                callback.onFailure(100016, "解析响应失败");
            } else {
                callback.onSuccess(data);
            }
        }
    }

    /**
     * Subclasses override this to add headers. AuthJsonRequest uses the returned map as the
     * request's headers, and execute logs it.
     */
    public Map getHeaders() {
        return Collections.emptyMap();
    }

    public final void execute(final RequestQueue requestQueue) {
        final String url = getUrl();
        if (url == null) {
            LogUtils.e(TAG, "rid=" + requestId + " url=null");
            // 回调错误
            if (callback != null) {
                callback.onFailure(100015, "url is null");
            }
            return;
        }

        JSONObject requestJson = null;
        try {
            requestJson = buildRequestBody();
        } catch (JSONException ex) {
            LogUtils.e(TAG, "rid=" + requestId + " buildRequest ex=" + ex.getMessage());
            // 回调错误
            if (callback != null) {
                callback.onFailure(100015, "build request fail: " + ex.getMessage());
            }
            return;
        }
        // AuthJsonRequest posts requestJson; success goes to handleResponse and errors go to
        // handleErrorResponse with this class's tag.
        final Request<JSONObject> request = new AuthJsonRequest(
                this, url, requestJson, this::handleResponse,
                (Response.ErrorListener) error -> handleErrorResponse(error, callback, TAG));
        LogUtils.i(TAG, "rid=" + requestId + " url=" + url
                + " request=" + requestJson + " header=" + getHeaders());

        // 设置请求超时时间和重试策略
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 2.0F));

        requestQueue.add(request);
    }

    public abstract String getUrl();

    public abstract TypeToken getTypeToken();

    public abstract JSONObject buildRequestBody() throws JSONException;
}
