/*
 * Runs a single HTTP GET or POST over HttpURLConnection and stores the reply in the inherited
 * statusCode and responseBody fields. Each doGet or doPost call first runs openConnection, which
 * builds a fresh connection in the urlConnection field, sets the method, timeouts, Host and caller
 * headers, and assigns uid and label. The request is then sent, readResponse drains the body, and
 * the connection is disconnected in a finally block. Failures are logged, not thrown, so callers
 * always get this object back and must check statusCode and responseBody themselves.
 */
package com.cylara.https;

import android.text.TextUtils;

import com.cylara.utils.Log;
import com.cylara.utils.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Request implementation based on HttpURLConnection.
 */
public final class HttpURLConnectionImpl extends HttpRequest {

    public HttpURLConnectionImpl(boolean post, String url) {
        super(post, url);
    }

    /**
     * Reads the response code into statusCode and the body into responseBody.
     *
     * @param connection the connection to read from
     */
    private void readResponse(HttpURLConnection connection) throws IOException {
        statusCode = connection.getResponseCode();
        connection.getHeaderFields();
        // getResponseStream falls back to the error stream, so the body of a 4xx or 5xx reply is
        // still read; when both streams are null, responseBody is left unchanged.
        InputStream input = getResponseStream(connection);
        try {
            if (input != null) {
                final byte[] buffer = new byte[defaultChunkSize];
                ByteArrayOutputStream baos = new ByteArrayOutputStream(
                        buffer.length);
                int read;
                // read returns -1 at end of stream, which ends the loop.
                while ((read = input.read(buffer)) > 0) {
                    baos.write(buffer, 0, read);
                }
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                responseBody = baos.toString("UTF-8");
                if (debug) {
                    Log.info("HttpURLConnectionImpl", uid + "[" + statusCode
                            + "]" + responseBody);
                }
            }
        } finally {
            FileHelper.closeQuietly(input);
        }
    }

    /**
     * getInputStream throws for error status codes, and getErrorStream may return null when there
     * is no error body, a case readResponse checks for.
     */
    private static InputStream getResponseStream(HttpURLConnection connection) {
    	try {
    		return connection.getInputStream();
    	} catch (Exception e) {
    		return connection.getErrorStream();
    	}
    }

    private HttpURLConnection urlConnection;

    @Override
    public HttpRequest doPost(int connectTimeout) {
        OutputStream outputStream = null;
        try {
            openConnection("POST", connectTimeout);
            byte[] data = null;
            // With a null or empty body nothing is written: data stays null, so the write step
            // below is skipped, and Content-Length is sent as 0.
            if (TextUtils.isEmpty(requestBody)) {
                urlConnection.setDoOutput(false);
                urlConnection.setRequestProperty("Content-Length", "0");
            } else {
                // getBytes uses the platform default charset, and Content-Length is taken from
                // these same bytes so it matches what is written.
                data = requestBody.getBytes();
                // The JSON default applies only when the caller's map lacks the exact key
                // "Content-Type", because containsKey is case-sensitive.
                if (headers == null || !headers.containsKey("Content-Type")) {
                    urlConnection.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                }
                urlConnection.setRequestProperty("Content-Length",
                        String.valueOf(data.length));
            }
            logRequestHeaders(uid,urlConnection);
            if (debug) {
                Log.info("HttpURLConnectionImpl", this
                        + (TextUtils.isEmpty(requestBody) ? "" : requestBody));
            }

            // All request properties must already be set, because they cannot be changed once
            // connected.
            urlConnection.connect();
            if (data != null) {
                outputStream = urlConnection.getOutputStream();
                outputStream.write(data);
            }
            readResponse(urlConnection);
        } catch (Exception e) {
            Log.error("HttpURLConnectionImpl", uid + e);
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection released even when the request failed.
            FileHelper.closeQuietly(outputStream);
            if (urlConnection != null) {
            	urlConnection.disconnect();
            }
        }

        return this;
    }

    private void openConnection(String method, int connectTimeout) throws IOException {
        urlConnection = (HttpURLConnection) new URL(url)
                .openConnection();
        urlConnection.setRequestMethod(method);
        urlConnection.setDoInput(true);
        // Output is enabled for every method except GET; doPost turns it off again when there is
        // no body.
        urlConnection
                .setDoOutput(!"GET".equals(method));
        urlConnection.setUseCaches(false);
        urlConnection.setConnectTimeout(connectTimeout);
        // The same value serves as both connect and read timeout.
        urlConnection.setReadTimeout(connectTimeout);

        // Include the port in the Host header only when it is not the scheme's default
        URL url = new URL(this.url);
        if (url.getPort() > 1
                && ((url.getPort() != 443 && "https".equals(url.getProtocol()))
                || (url.getPort() != 80 && "http".equals(url.getProtocol())))) {
            urlConnection.setRequestProperty("Host", url.getHost() + ":"
                    + url.getPort());
        } else {
            urlConnection.setRequestProperty("Host", url.getHost());
        }

        // Caller headers are applied after Host, so a caller-supplied Host replaces it; entries
        // with an empty name or value are skipped.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    urlConnection.setRequestProperty(name, value);
                }
            }
        }
        // uid comes from the connection's hash code and prefixes every log line for this request.
        uid = "[" + urlConnection.hashCode() + "]";
        label = uid + "[" + urlConnection.getRequestMethod()
                + "," + urlConnection.getURL() + "]";
    }

    @Override
    public HttpRequest doGet(int connectTimeout) {
        try {
            openConnection("GET", connectTimeout);
            logRequestHeaders(uid,urlConnection);
            if (debug) {
                Log.info("HttpURLConnectionImpl", this.toString());
            }
            // No explicit connect is made here; reading the response code in readResponse sends
            // the GET.
            readResponse(urlConnection);
        } catch (Exception e) {
            Log.error("HttpURLConnectionImpl", uid + e);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return this;
    }

    /**
     * Only the first value of each header is logged, or an empty string when it has none.
     */
    private static void logRequestHeaders(String connHttpDes, HttpURLConnection connection){
        if(debug) {
            Map<String, List<String>> headers = connection.getRequestProperties();
            for (String key : headers.keySet()) {
                List<String> value = headers.get(key);
                StringBuilder sb = new StringBuilder();
                if (value != null && !value.isEmpty()) {
                    sb.append(value.get(0));
                }
                Log.info("HttpURLConnectionImpl", connHttpDes + key + "=" + sb.toString());
            }
        }
    }

}
