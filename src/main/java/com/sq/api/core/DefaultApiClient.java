/*
 * Sends a BaseRequest with HttpURLConnection and always returns an HttpResponse instead of
 * throwing. buildUrl joins the config's base url, the path and the encoded query. Headers are
 * merged in order: config copy, then request headers, then the signer's changes. A JSON body is
 * written when the request has content. The status and body are then read, and the connection is
 * closed in every case.
 */
package com.sq.api.core;

import com.sq.api.ApiConfig;
import com.sq.api.core.ssl.SslHelper;
import com.sq.api.core.util.ApiLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * {@link ApiClient} over HttpURLConnection: base url + path + query, config and request headers,
 * signed by the config's signer, JSON body.
 */
public class DefaultApiClient implements ApiClient {

    @Override
    public HttpResponse execute(BaseRequest request, ApiConfig config) {
        // The url is stored on the request before signing, so it is set by the time the signer
        // gets the request.
        String url = buildUrl(config.getBaseUrl(), request.getPath(), request.getParams());
        request.setUrl(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                SslHelper.getInstance().applyTo((HttpsURLConnection) conn);
            }
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            conn.setRequestMethod(request.getMethod());
            Map<String, String> headers = config.getHeaders();
            // Request headers overwrite config headers with the same name. The merged copy then
            // goes to the signer, which sees and can change the final set.
            headers.putAll(request.getHeaders());
            if (config.getSigner() != null) {
                config.getSigner().sign(config, request, headers);
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                // A null key or value cannot be a request property, so such entries are skipped.
                if (h.getKey() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (request.getContent() != null) {
                conn.setDoOutput(true);
                // Set after the loop, so it replaces any Content-Type that came from the headers.
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                os.write(request.getBodyByteString().getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            // For 4xx and 5xx statuses the body is on the error stream, which can be null. In that
            // case the body is "".
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = is == null ? "" : read(is);
            ApiLog.debug("response", url, code);
            // An HTTP error status is still a normal response, not an exception. Callers check
            // isSuccessful or the status code.
            return new HttpResponse(request, url, code, conn.getHeaderFields(), body, null);
        } catch (Exception e) {
            ApiLog.error("request failed", url, e);
            // Any failure, such as a bad url, timeout or I/O error, comes back as status -1 with
            // an empty body and the exception attached.
            return new HttpResponse(request, url, -1, null, "", e);
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike, so no connection stays open.
                conn.disconnect();
            }
        }
    }

    static String buildUrl(String base, String path, Map<String, List<String>> params) {
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        if (path != null && !path.isEmpty()) {
            boolean slashEnd = sb.length() > 0 && sb.charAt(sb.length() - 1) == '/';
            boolean slashStart = path.startsWith("/");
            if (slashEnd && slashStart) {
                sb.append(path, 1, path.length());
            } else if (!slashEnd && !slashStart && sb.length() > 0) {
                sb.append('/').append(path);
            } else {
                sb.append(path);
            }
        }
        if (params != null && !params.isEmpty()) {
            char sep = sb.indexOf("?") < 0 ? '?' : '&';
            try {
                for (Map.Entry<String, List<String>> e : params.entrySet()) {
                    // A key with several values is repeated. {k:[1,2]} gives "?k=1&k=2", and a
                    // null value gives "k=".
                    for (String v : e.getValue()) {
                        sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(v == null ? "" : v, "UTF-8"));
                        sep = '&';
                    }
                }
            } catch (java.io.UnsupportedEncodingException ignored) {
            }
        }
        return sb.toString();
    }

    private static String read(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // The loop stops when read returns -1 at end of stream.
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
