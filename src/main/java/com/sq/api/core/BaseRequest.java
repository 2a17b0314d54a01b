/*
 * Holds one HTTP request as DefaultApiClient consumes it. The client reads path and params to
 * build the url, merges this request's headers over the config's, and sends the content as the
 * body. Whether content is present decides GET or POST.
 */
package com.sq.api.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request: path, query parameters, headers and an optional body (POST when there is one).
 */
public class BaseRequest {
    private String path;
    private Map<String, List<String>> params;
    private RequestContent<?> content;
    /**
     * getHeaders hands out this live map, so callers add headers in place. At send time those
     * headers override config headers that share a key.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Empty until DefaultApiClient.execute builds the url and stores it here.
     */
    private String url;

    public BaseRequest(String path, Map<String, List<String>> params, RequestContent<?> content) {
        this.path = path;
        this.params = params;
        this.content = content;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public Map<String, List<String>> getParams() { return params; }
    public void setParams(Map<String, List<String>> params) { this.params = params; }
    public RequestContent<?> getContent() { return content; }
    public void setContent(RequestContent<?> content) { this.content = content; }
    public Map<String, String> getHeaders() { return headers; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getMethod() {
        // Any content, even empty content, makes the request a POST, and no content makes it a
        // GET.
        return content == null ? "GET" : "POST";
    }

    public String getBodyByteString() {
        // Gives "" for a GET, so the caller gets an empty string rather than null.
        return content == null ? "" : content.asString();
    }

    public int getContentLength() {
        return content == null ? 0 : content.getLength();
    }
}
