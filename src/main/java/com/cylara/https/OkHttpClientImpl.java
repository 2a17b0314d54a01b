/*
 * Implements HttpRequest's doGet and doPost with OkHttp. Each builds a Request from the inherited
 * url, headers and, for POST, requestBody, executes it synchronously on the client from
 * clientWithTimeout, and stores the status and body text in the inherited statusCode and
 * responseBody. buildRequest also sets uid and label, which are used as log prefixes. Both methods
 * log and swallow exceptions and return this, so callers inspect the stored state instead of
 * catching errors.
 */
package com.cylara.https;

import android.text.TextUtils;

import com.cylara.utils.Log;
import com.cylara.utils.FileHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpClientImpl extends HttpRequest {

    private static final String TAG = "OkHttpClientImpl";

    public OkHttpClientImpl(boolean post, String url) {
        super(post, url);
    }

    /**
     * An empty requestBody sends a zero-length body with no media type. Otherwise the Content-Type
     * header minus its parameters picks the type, e.g. "application/json; charset=utf-8" gives
     * "application/json", with JSON as the default.
     */
    @Override
    public HttpRequest doPost(int timeout) {
        Response response = null;
        try {
            RequestBody body;
            if (TextUtils.isEmpty(requestBody)) {
                body = RequestBody.create(null, "");
            } else {
                String contentType = "application/json";
                if (headers != null
                        && headers.containsKey("Content-Type")) {
                    String value = headers.get("Content-Type");
                    contentType = value.split(";")[0];
                }
                body = RequestBody.create(MediaType.parse(contentType),
                        requestBody.getBytes());
            }
            Request.Builder builder = new Request.Builder().url(url).method("POST", body);
            // A caller header with the same name replaces this value in buildRequest, since
            // header() overwrites earlier values.
            builder.addHeader("Content-Length", String.valueOf(body.contentLength()));

            Request request = buildRequest(builder);
            if (debug) {
                Log.info(TAG, this + (!TextUtils.isEmpty(requestBody) ? requestBody : ""));
            }
            
            // Runs synchronously on the calling thread, using the timeout passed to
            // clientWithTimeout.
            response = clientWithTimeout(timeout).newCall(request).execute();
            readResponse(response);
        } catch (Exception e) {
            Log.error(TAG, uid + e);
            e.printStackTrace();
        } finally {
            // Closes the response even when reading it failed.
            FileHelper.closeQuietly(response);
        }
        return this;
    }

    @Override
    public HttpRequest doGet(int timeout) {
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder().url(url).method("GET", null);

            Request request = buildRequest(builder);
            if (debug) {
                Log.info(TAG, toString());
            }
            
            response = clientWithTimeout(timeout).newCall(request).execute();
            readResponse(response);
        } catch (Exception e) {
            Log.error(TAG, uid + e);
            e.printStackTrace();
        } finally {
            FileHelper.closeQuietly(response);
        }
        return this;
    }

    /**
     * Caller headers are applied with header(), so they replace any same-named header set on the
     * builder earlier.
     */
    private Request buildRequest(Request.Builder builder) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.header(key, value);
            }
        }

        Request request = builder.build();
        // uid is the request's hash code in brackets and prefixes later log lines for this
        // request.
        uid = "[" + request.hashCode() + "]";
        label = uid + "[" + request.method() + "," + request.url() + "]";
        logHeaders(uid, request);
        return request;
    }

    private void readResponse(Response response) throws IOException {
        // The status is stored before the body is read, so it survives a failure in body.string().
        statusCode = response.code();
        Headers headers = response.headers();
        headers.toMultimap();
        ResponseBody body = response.body();
        // Reads the whole body into memory; a missing body becomes "".
        responseBody = body != null ? body.string() : "";
        if (debug) {
            Log.info(TAG, uid + "[" + statusCode + "]" + responseBody);
        }
    }

    private static void logHeaders(String requestUid, Request request) {
        if (debug) {
            Headers headers = request.headers();
            for (String name : headers.names()) {
                List<String> values = headers.values(name);
                // Only the first value of a repeated header is logged.
                String value = values == null || values.isEmpty() ? "" : values.get(0);
                Log.info(TAG, requestUid + name + "=" + value);
            }
        }
    }
}
