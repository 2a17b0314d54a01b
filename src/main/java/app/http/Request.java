/*
 * Holds one HTTP request built through its Builder, which turns a raw url plus query params into
 * an HttpUrl, collects multi-valued headers in insertion order and picks the method. newBuilder
 * copies a request back into a builder so that an interceptor can derive a changed request. The
 * copy keeps the original timestamp, so the time a request was first built survives such
 * rebuilding.
 */
package app.http;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One HTTP request: url, method, headers, body and the timeouts in milliseconds. */
public class Request {
    /** An interceptor may point the request at another host (a backup domain) in place. */
    public HttpUrl url;
    public final String method;
    public final Map<String, List<String>> headers;
    public final RequestBody body;
    public final String tag;
    public int connectTimeout;
    public int readTimeout;
    public final long timestamp;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.tag = builder.tag;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        // A builder timestamp of 0 means none was set, so a new request takes the current time.
        // One built from newBuilder carries the old time over.
        this.timestamp = builder.timestamp != 0 ? builder.timestamp : System.currentTimeMillis();
    }

    /** The first value of the header, or null. */
    public String header(String name) {
        List<String> values = headers.get(name);
        // Returns null both when the header is absent and when it maps to an empty list.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.method = method;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Each value is re-added one by one with the keep-existing flag, so a header with two
            // values still has both in the copy.
            for (String value : entry.getValue()) HttpUtil.addHeader(builder.headers, entry.getKey(), value, false);
        }
        // The same body object is shared by both requests.
        builder.body = body;
        builder.tag = tag;
        builder.connectTimeout = connectTimeout;
        builder.readTimeout = readTimeout;
        builder.timestamp = timestamp;
        return builder;
    }

    public static class Builder {
        private HttpUrl url;
        private String rawUrl;
        private Map<String, Object> query;
        private String method = "GET";
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private RequestBody body;
        private String tag;
        private int connectTimeout;
        private int readTimeout;
        private long timestamp;

        public Builder url(String url) {
            this.rawUrl = url;
            return this;
        }

        public Builder query(Map<String, Object> params) {
            this.query = params;
            return this;
        }

        public Builder header(String key, String value) {
            HttpUtil.addHeader(headers, key, value, true);
            return this;
        }

        /** Adds a value, keeping the ones the header already has. */
        public Builder addHeader(String key, String value) {
            HttpUtil.addHeader(headers, key, value, false);
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) header(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /** A body makes the request a POST. */
        public Builder body(RequestBody body) {
            this.body = body;
            // Order matters here. method("PUT") followed by body(...) ends as POST, while
            // body(...) followed by method("PUT") keeps PUT.
            this.method = "POST";
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            // A raw url, when given, replaces any url copied by newBuilder. With none, the copied
            // HttpUrl is used as it is, so newBuilder().build() keeps the current url, including
            // one an interceptor changed.
            if (rawUrl != null) url = HttpUrl.parse(HttpUtil.appendQueryParams(rawUrl, query));
            HttpUtil.requireNonNull(url, "Url is null");
            return new Request(this);
        }
    }
}
