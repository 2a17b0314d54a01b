/*
 * Performs the actual HTTP exchange as the last link of the chain. It never calls proceed; instead
 * it opens an HttpURLConnection for the request, copies its headers, writes its body, and reads
 * the status, headers and whole reply into a new Response. The output stream, reader and
 * connection are released in the finally block, even when an IOException propagates to the caller.
 */
package app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

class CallServerInterceptor implements Interceptor {
    @Override
    public Response intercept(InterceptorChain chain) throws IOException {

        Response response = new Response();

        RealInterceptorChain realChain = (RealInterceptorChain) chain;

        Request request = realChain.request();
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            connection = (HttpURLConnection) new URL(request.url.url).openConnection();
            final String method = request.method;
            connection.setRequestMethod(method);
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            connection.setDoInput(true);
            // Only non-GET methods open the output side, and only GET requests may use caches.
            connection.setDoOutput(!"GET".equals(method));
            connection.setUseCaches("GET".equals(method));
            connection.setInstanceFollowRedirects(true);

            // Headers must be set before connect(), since HttpURLConnection rejects request
            // properties once it is connected.
            addRequestHeaders(connection, request);

            connection.connect();

            RequestBody body = request.body;

            if (body != null) {
                outputStream = connection.getOutputStream();
                body.writeTo(outputStream, true);
            }

            // getResponseCode() completes the request, so it is called only after the body has
            // been fully written.
            response.code = connection.getResponseCode();
            response.message = connection.getResponseMessage();
            response.headers = connection.getHeaderFields();

            InputStream inputStream = null;

            try {
                // getInputStream() throws for error statuses such as 404, and the body is then
                // read from the error stream instead; if neither stream exists, body stays unset.
                inputStream = connection.getInputStream();
            } catch (Exception e) {
                // fall back to the error stream below
            }

            if (inputStream == null) {
                inputStream = connection.getErrorStream();
            }

            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                response.body = readAll(reader);
            }
        } finally {

            if (outputStream != null) {
                outputStream.close();
            }

            if (reader != null) {
                reader.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Reads the whole reply as it came, line breaks included.
     */
    private String readAll(BufferedReader bufferedReader) throws IOException {

        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int count;

        // Characters are decoded with the platform default charset and appended in chunks of up to
        // 4096 until the end of the stream.
        while ((count = bufferedReader.read(buffer)) != -1) {
            sb.append(buffer, 0, count);
        }

        return sb.toString();
    }

    private void addRequestHeaders(HttpURLConnection connection, Request request) {
        Map<String, List<String>> headers = request.headers;

        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                final String key = entry.getKey();
                final List<String> values = entry.getValue();

                // addRequestProperty appends rather than replaces, so every value in a key's list
                // is sent.
                for (String value : values) {
                    connection.addRequestProperty(key, value);
                }
            }
        }
    }
}
