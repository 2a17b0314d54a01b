/*
 * Logs each request line, header and body, then the response status and body, when
 * HttpLogging.debug is on; otherwise it passes the request straight through. Every line carries
 * the request's timestamp, so request and response lines can be matched. RealCall places it after
 * BridgeInterceptor, so the default headers show up in the log.
 */
package app.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(InterceptorChain chain) throws IOException {
        Request request = chain.request();

        if (!HttpLogging.debug) {
            return chain.proceed(request);
        }

        String url = request.url.url;
        String method = request.method;
        long timestamp = request.timestamp;
        HttpUtil.logInfo("[" + timestamp + "] --> " + method + " " + url);

        logHeaders(timestamp, request.headers);

        RequestBody body = request.body;
        if (body != null) {
            HttpUtil.logInfo("[" + timestamp + "] " + body.describe());
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            HttpUtil.logInfo("[" + timestamp + "] <-- HTTP FAILED: " + e);
            // A failure is logged and then rethrown unchanged, so callers still see the exception.
            throw e;
        }

        HttpUtil.logInfo("[" + timestamp + "] <-- "
                + response.code
                + " "
                + response.message
                + " "
                + url
        );

        // Empty or whitespace-only bodies are not logged.
        if (!HttpUtil.isBlank(response.body)) {
            HttpUtil.logInfo("[" + timestamp + "] " + response.body);
        }

        HttpUtil.logInfo("[" + timestamp + "] <-- END HTTP");

        return response;
    }

    /** Logs the request headers. */
    private void logHeaders(long timestamp, Map<String, List<String>> headers) {
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
            for (Map.Entry<String, List<String>> entry : entrySet) {
                String value = entry.getValue().toString();
                // List.toString gives "[a, b]"; the brackets are cut off, so an Accept header
                // holding [text/html] logs as "Accept: text/html".
                if (value.startsWith("[") && value.endsWith("]")) {
                    value = value.substring(
                            value.indexOf("[") + 1,
                            value.lastIndexOf("]")
                    );
                }
                String header = "[" + timestamp + "] " + entry.getKey() + ": " + value;
                HttpUtil.logInfo(header);
            }
        }
    }
}
