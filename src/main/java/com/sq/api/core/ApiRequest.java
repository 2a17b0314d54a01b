/*
 * Models one HTTP call to the api: a tag kept as its type, a path, query parameters and a body
 * held by the base request, plus an opaque extra value. Builder fills one fresh empty request
 * through setters and returns that same instance, so calling build twice gives one shared object.
 * execute hands the request and an ApiConfig to whichever client ClientProvider currently returns.
 */
package com.sq.api.core;

import com.sq.api.ApiConfig;

import java.util.List;
import java.util.Map;

public class ApiRequest extends BaseRequest {
    private String type;

    public String getType() {
        return type;
    }

    private Object extra;

    public ApiRequest(String tag, String apiPath, Map<String, List<String>> params
            , RequestContent<?> contentData) {
        super(apiPath, params, contentData);
        this.type = tag;
    }

    public ApiRequest(){
        // Every field starts null; the builder relies on this and fills them later through
        // setters.
        this(null, null, null,null);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** Sends this request to the api of the config; a response with status -1 tells of no answer. */
    public HttpResponse execute(ApiConfig config) {
        return ClientProvider.getInstance().getClient().execute(this, config);
    }

    public static class Builder {
        private final ApiRequest request = new ApiRequest();

        public Builder setPath(String path) {
            request.setPath(path);
            return this;
        }

        /** The role the request is made in; it is kept as the request's type. */
        public Builder setRole(String role) {
            request.setType(role);
            return this;
        }

        public Builder setBody(String body) {
            // Bytes come from the platform default charset; a null body clears any content set
            // before.
            request.setContent(body == null ? null : new ByteArrayContent(body.getBytes()));
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            if (headers != null) {
                // Entries are added to the map getHeaders returns, so keys already there are
                // overwritten and repeated calls add up.
                request.getHeaders().putAll(headers);
            }
            return this;
        }

        public ApiRequest build() {
            return request;
        }
    }

    @Override
    public String toString() {
        return "http";
    }

}
