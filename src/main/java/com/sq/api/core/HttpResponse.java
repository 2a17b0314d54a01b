/*
 * Holds the outcome of one request in immutable form: the request itself, the final url, the
 * status, the headers and the body text, or the exception met. A status of -1 with a non-null
 * error means no answer came.
 */
package com.sq.api.core;

import java.util.List;
import java.util.Map;

/**
 * The answer to a request: status (-1 when none came), headers, body text, or the error met.
 */
public class HttpResponse {
    private final BaseRequest request;
    private final String url;
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final String body;
    private final Throwable error;

    public HttpResponse(BaseRequest request, String url, int statusCode, Map<String, List<String>> headers,
                        String body, Throwable error) {
        this.request = request;
        this.url = url;
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
        this.error = error;
    }

    public BaseRequest getRequest() { return request; }
    public String getUrl() { return url; }
    public int getStatusCode() { return statusCode; }
    public Map<String, List<String>> getHeaders() { return headers; }
    /**
     * Despite the name, this returns the body as UTF-8 decoded text.
     */
    public String getBodyByteString() { return body; }
    public Throwable getError() { return error; }

    public boolean isSuccessful() {
        // Only 2xx counts, so -1 and every redirect or error status give false.
        return statusCode >= 200 && statusCode < 300;
    }
}
