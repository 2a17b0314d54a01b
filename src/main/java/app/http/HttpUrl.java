/*
 * Holds a URL both as a full string and as its URI parts, built through HttpUrlBuilder. parse()
 * splits a string into parts but keeps the original text, while build() regenerates the string
 * from the parts only after a setter has run or when no string exists. newBuilder() copies every
 * field into a fresh builder, so a changed copy can be made without touching this instance, whose
 * public fields can still be assigned directly.
 */
package app.http;

import java.net.URI;
import java.net.URISyntaxException;

/**
<pre>
   Represents a URL address.
</pre>*/
public class HttpUrl {

    public String url, scheme, userInfo, host;
    public int port;
    public String path, query, fragment;

    public static class HttpUrlBuilder {

        /**
         * userInfo, query and fragment have no setters, so they only come from parseUrl or
         * newBuilder.
         */
        private String url, scheme, userInfo, host, path, query, fragment;
        private int port = -1;
        /**
         * Only the public setters set this flag; parseUrl and newBuilder leave it false, so the
         * original string survives a rebuild that changes nothing.
         */
        private boolean modified = false;

        public HttpUrlBuilder() {
        }

        public HttpUrlBuilder scheme(String scheme) {
            this.scheme = scheme;
            this.modified = true;
            return this;
        }

        public HttpUrlBuilder host(String host) {
            this.host = host;
            this.modified = true;
            return this;
        }

        public HttpUrlBuilder port(int port) {
            this.port = port;
            this.modified = true;
            return this;
        }

        public HttpUrlBuilder path(String path) {
            this.path = path;
            this.modified = true;
            return this;
        }

        private HttpUrlBuilder parseUrl(String url) {
            HttpUtil.requireNonNull(url, "Url is null");
            this.url = url;
            URI uri;

            // An unparsable URL is printed and ignored: url keeps the raw string and the parsed
            // parts stay null, with port at -1.
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                uri = null;
            }

            if (uri != null) {
                this.scheme = uri.getScheme();
                this.userInfo = uri.getUserInfo();
                this.host = uri.getHost();
                // URI reports -1 when the string has no explicit port, which matches the builder's
                // default.
                this.port = uri.getPort();
                this.path = uri.getPath();
                this.query = uri.getQuery();
                this.fragment = uri.getFragment();
            }

            return this;
        }

        public HttpUrl build() {

            if (modified || HttpUtil.isBlank(url)) {
                try {
                    // The multi-part URI constructor quotes characters that are illegal in each
                    // component; if it still fails, the exception is printed and url keeps its
                    // earlier value, which may be null.
                    URI uri = new URI(scheme, userInfo, host, port, path, query, fragment);
                    url = uri.toString();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            return new HttpUrl(HttpUrlBuilder.this);
        }
    }

    public static HttpUrl parse(String url) {
        HttpUtil.requireNonNull(url, "Url is null");
        return (new HttpUrlBuilder()).parseUrl(url).build();
    }

    /**
     * Returns a {@link HttpUrlBuilder} object to construct a new HttpUrl object.
     */
    public HttpUrlBuilder newBuilder() {
        HttpUrlBuilder builder = new HttpUrlBuilder();
        builder.url = this.url;
        builder.scheme = this.scheme;
        builder.userInfo = this.userInfo;
        builder.host = this.host;
        builder.port = this.port;
        builder.path = this.path;
        builder.query = this.query;
        builder.fragment = this.fragment;
        return builder;
    }

    @Override
    public String toString() {
        return "HttpUrl{" +
                "url='" + url + '\'' +
                ", scheme='" + scheme + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", path='" + path + '\'' +
                ", query='" + query + '\'' +
                ", fragment='" + fragment + '\'' +
                '}';
    }

    private HttpUrl(HttpUrlBuilder builder) {
        this.url = builder.url;
        this.scheme = builder.scheme;
        this.userInfo = builder.userInfo;
        this.host = builder.host;
        this.port = builder.port;
        this.path = builder.path;
        this.query = builder.query;
        this.fragment = builder.fragment;
    }
}
