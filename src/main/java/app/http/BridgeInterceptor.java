/*
 * Adds default headers to a rebuilt copy of the request and passes that copy on, so later
 * interceptors see them.
 */
package app.http;

import java.io.IOException;

/**
 * Adds default headers (Connection, Content-Type, Content-Length) before passing the request on.
 */
class BridgeInterceptor implements Interceptor {
    @Override
    public Response intercept(InterceptorChain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        addDefaultHeaders(builder, request);

        return chain.proceed(builder.build());
    }

    private void addDefaultHeaders(Request.Builder builder, Request request) {
        // A Connection header the caller already set is left as it is.
        if (request.header("Connection") == null) {
            builder.header("Connection", "keep-alive");
        }

        RequestBody body = request.body;

        if (body != null) {
            builder.header("Content-Type", body.contentType());
            try {
                long contentLength = body.contentLength();
                // A length of -1 is treated as unknown, and no Content-Length is sent.
                if (contentLength != -1) {
                    builder.header("Content-Length", String.valueOf(contentLength));
                }
            } catch (IOException e) {
                // If the length cannot be computed, the error is printed and the request goes on
                // without Content-Length.
                e.printStackTrace();
            }
        }
    }
}
