/*
 * Provides static HTTP helpers built on HttpURLConnection. download streams a 200 response into a
 * file, get and post read the response body as text, and each returns an HttpResult holding the
 * URL, status code, body and connection. All three share openConnection for the method, timeouts
 * and headers. get and post pass any query map through buildSignedQuery, which adds a timestamp
 * entry and a sign parameter from CryptoUtils, using either the caller's key or defaultSignKey.
 * fetchValue and formatKey instead call doGet on an HttpRequest created from one of the KEY_
 * constants, and fall back to DEFAULT_VALUE on failure.
 */
package com.cylara.https;

import android.text.TextUtils;

import com.cylara.utils.Log;
import com.cylara.utils.StreamSdkG;
import com.cylara.utils.CryptoUtils;
import com.cylara.utils.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class HttpHelper {

    private static final String KEY_PRIMARY = StreamSdkG.StreamSdkW(new byte[]{});
    private static final String KEY_SECONDARY = StreamSdkG.StreamSdkW(new byte[]{});
    private static final String KEY_TERTIARY = StreamSdkG.StreamSdkW(new byte[]{});
    public static final String DEFAULT_VALUE = StreamSdkG.StreamSdkW(new byte[]{});
    private static String TAG = "HttpHelper";

    /**
     * Read through isDebug; an informational log is written only when this flag and the request's
     * own logging flag are both set.
     */
    private static boolean debug;
    /**
     * Set at class load from buildDefaultKey, after the constants above, since static initializers
     * run in textual order. It changes only through setDefaultSignKey, and buildSignedQuery falls
     * back to it when no key is given.
     */
    private static String defaultSignKey = buildDefaultKey();

    static {
        // Runs once at class load, after the static fields above; its return value is not kept.
        StreamSdkG.StreamSdkW(new byte[]{});
    }

    /**
     * tag is passed as doGet's argument, which OkHttpClientImpl uses as the request timeout.
     */
    public static String fetchValue(int tag) {
        // Picks one of the two constants at random on each call, so repeated calls may hit either.
        HttpRequest key = HttpRequest.create(true, StreamSdkG.RANDOM.nextBoolean() ? KEY_SECONDARY : KEY_TERTIARY);
        if (key.doGet(tag).hasValidResponse() && !TextUtils.isEmpty(key.responseBody)) {
            // Trims the body and removes inner newlines, e.g. " ab\ncd\n" becomes "abcd", before
            // the check below.
            String value = key.responseBody.trim().replace("\n", "");
            if (!TextUtils.isEmpty(value) && value.matches("")) {
                return value;
            }
        }
        // Reached on a failed request, an empty body, or a value that fails the check.
        return DEFAULT_VALUE;
    }

    /**
     * Mutable per-request options. download, get and post write the method back into this object,
     * so an instance reused after get still carries "GET" into a later post.
     */
    public final static class RequestParams {
        public String method;
        public final String url;
        public final int timeout;
        public Map<String, String> query;
        public Map<String, String> headers;
        public byte[] body;
        public boolean logging;
        public File file;
        /**
         * Checked by download before each read; once set, copying stops and a 200 result is
         * reported as 403 "Interrupted".
         */
        public boolean cancelled;

        public RequestParams(String url, int timeout) {
            // Leaves the method empty, so download picks GET and post picks POST.
            this("", url, timeout);
        }

        public RequestParams(String method, String url, int timeout) {
            this.method = method;
            this.url = url;
            // Timeouts below one second are raised, e.g. 300 becomes 1000 ms; the value serves as
            // both the connect and the read timeout.
            this.timeout = timeout < 1000 ? 1000 : timeout;
            // Defaults to the global flag, but each log call also checks isDebug() when it runs.
            this.logging = isDebug();
        }
    }

    public final static class HttpResult {
        public String url;
        public String body;
        /**
         * Stays -1 when no status was read, e.g. when opening the connection failed; download also
         * resets it to -1 on any exception.
         */
        public int code = -1;
        /**
         * Still set after the call returns, although every method disconnects it in its finally
         * block.
         */
        public HttpURLConnection connection;

        @Override
        public String toString() {
            return "[" + code + "] " + body;
        }
    }

    /**
     * Convenience form with the method fixed to GET.
     */
    public static HttpResult download(String url, int timeout, File file, Map<String, String> headers) {
        RequestParams params = new RequestParams("GET", url, timeout);
        params.file = file;
        params.headers = headers;
        return download(params);
    }

    /**
     * Only a 200 answer writes the file; any other status is returned with the file untouched and
     * body null. The file is recreated empty before copying, so an interrupted or failed copy
     * leaves a partial file on disk.
     */
    public static HttpResult download(RequestParams params) {
        HttpResult result = new HttpResult();
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        try {
            if (TextUtils.isEmpty(params.method)) {
                params.method = "GET";
            }
            result.url = params.url;

            connection = openConnection(result.url, params);

            result.connection = connection;

            // Asks the server to close the connection after this response instead of keeping it
            // alive.
            connection.setRequestProperty("Connection", "Close");
            connection.connect();
            result.code = connection.getResponseCode();
            if (result.code == HttpURLConnection.HTTP_OK) {
                if (params.logging && HttpHelper.isDebug()) {
                    Log.info(TAG, connectionTag(connection) + " Content-Length: " + result.connection.getHeaderFieldInt("Content-Length", -1));
                }

                // Deleting first lets createNewFile succeed on an existing path; if the delete
                // fails, createNewFile returns false and the IOException below ends with code -1.
                if (params.file.exists()) {
                    params.file.delete();
                }
                if (!params.file.createNewFile()) {
                    throw new IOException("fail to create " + params.file.getAbsolutePath());
                }

                is = connection.getInputStream();
                os = new FileOutputStream(params.file);

                // Copies in 64 KiB chunks until read returns -1 at end of stream, returns 0, or
                // cancellation is seen.
                byte[] buff = new byte[64 * 1024];
                int len;
                while (!params.cancelled && (len = is.read(buff)) > 0) {
                    os.write(buff, 0, len);
                }
            }
        } catch (Exception e) {
            Log.error(TAG, connectionTag(connection) + "[" + result.url + "] " + e);
            e.printStackTrace();
            // A download cut off after the 200 answer is not a success.
            result.code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            FileHelper.closeQuietly(is);
            FileHelper.closeQuietly(os);

            // Only a clean 200 is rewritten; after an exception the code is already -1 and stays
            // so.
            if (params.cancelled && result.code == 200) {
                result.code = 403;
                result.body = "Interrupted";
            }
            if (params.logging && HttpHelper.isDebug()) {
                Log.info(TAG, connectionTag(connection) + " file.length: " + params.file.length());
            }
        }
        return result;
    }

    /**
     * Always sends GET, overwriting params.method. The body is read for both success and error
     * statuses, and every line gets a trailing "\n", so a one-line body "ok" becomes "ok\n".
     */
    public static HttpResult get(RequestParams params) {
        HttpResult result = new HttpResult();
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            params.method = "GET";
            result.url = params.url;

            if (params.query != null) {
                // buildSignedQuery adds its entry to params.query itself, changing the caller's
                // map; the pairs follow a '?', so params.url should carry no query of its own.
                result.url += "?" + buildSignedQuery(params.query, null);
            }

            connection = openConnection(result.url, params);

            result.connection = connection;
            // getResponseCode sends the request implicitly, so no connect call is needed here.
            result.code = connection.getResponseCode();

            is = openResponseStream(result);
            if (is != null) {
                // Decoded as UTF-8, and lines are rejoined with "\n" whatever their original line
                // endings were.
                InputStreamReader reader = new InputStreamReader(is, "utf-8");
                BufferedReader br = new BufferedReader(reader);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                result.body = builder.toString();
                if (params.logging && HttpHelper.isDebug()) {
                    Log.info(TAG, connectionTag(connection) + result);
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the result keeps whatever code was read, or -1 if none.
            Log.error(TAG, connectionTag(connection) + "[" + result.url + "] " + e);
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            FileHelper.closeQuietly(is);
        }
        return result;
    }

    /**
     * Defaults the method to POST but keeps one already set. params.body must be non-null, since
     * it is logged and written without a check; a null body ends in the catch block.
     */
    public static HttpResult post(RequestParams params) {
        HttpResult result = new HttpResult();
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;

        try {
            if (TextUtils.isEmpty(params.method)) {
                params.method = "POST";
            }
            result.url = params.url;

            if (params.query != null) {
                result.url += "?" + buildSignedQuery(params.query, null);
            }

            connection = openConnection(result.url, params);

            result.connection = connection;
            if (params.logging && HttpHelper.isDebug()) {
                Log.info(TAG, connectionTag(connection) + " " + new String(params.body));
            }

            // Connects, writes the whole body in one call, then getResponseCode completes the
            // exchange and reads the status.
            connection.connect();
            os = connection.getOutputStream();
            os.write(params.body);
            result.code = connection.getResponseCode();

            is = openResponseStream(result);
            if (is != null) {
                // Uses the platform default charset, whereas get decodes as UTF-8.
                InputStreamReader reader = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(reader);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                result.body = builder.toString();
                if (params.logging && HttpHelper.isDebug()) {
                    Log.info(TAG, connectionTag(connection) + result);
                }
            }
        } catch (Exception e) {
            Log.error(TAG, connectionTag(connection) + "[" + result.url + "] " + e);
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            FileHelper.closeQuietly(is);
            FileHelper.closeQuietly(os);
        }
        return result;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Opens but does not connect; callers connect explicitly or implicitly through
     * getResponseCode.
     */
    private static HttpURLConnection openConnection(String url, RequestParams params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(params.method);
        connection.setDoInput(true);
        // HttpURLConnection turns a GET with output enabled into a POST, so output stays off only
        // for GET.
        connection.setDoOutput(!"GET".equals(params.method));
        connection.setUseCaches(false);
        connection.setConnectTimeout(params.timeout);
        connection.setReadTimeout(params.timeout);
        // Sets Host explicitly from the URL's host part, with no port.
        connection.setRequestProperty("Host", new URL(url).getHost());

        Map<String, String> headers = params.headers;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String header = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty or null name or value are skipped rather than sent blank.
                if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(value)) {
                    connection.setRequestProperty(header, value);
                }
            }
        }
        if (params.logging && HttpHelper.isDebug()) {
            Log.info(TAG, connectionTag(connection) + "[" + connection.getRequestMethod() + "] " + connection.getURL());
        }
        return connection;
    }

    /**
     * The connection's hash code ties together the log lines of one request; "[?]" appears when
     * opening failed before any connection existed.
     */
    private static String connectionTag(HttpURLConnection connection) {
        return connection != null ? "[" + connection.hashCode() + "]" : "[?]";
    }

    /**
     * getInputStream throws IOException for error statuses such as 404, so the error stream is
     * used instead; that stream can be null, which callers treat as no body.
     */
    private static InputStream openResponseStream(HttpResult result) {
        InputStream is;
        try {
            is = result.connection.getInputStream();
        } catch (IOException e) {
            is = result.connection.getErrorStream();
        }
        return is;
    }

    /**
     * On a valid response, newlines are stripped and the text is split on ';'. Exactly two parts
     * are required, otherwise the default is returned.
     */
    public static String formatKey(int tag) {
        try {
            HttpRequest key = HttpRequest.create(true, KEY_PRIMARY);
            if (key.doGet(tag).hasValidResponse()) {
                String[] sources = key.responseBody.replace("", "").replace("", ";").replace("\n", "").split(";");
                if (sources != null && sources.length == 2) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(sources[0].trim()).append(";");
                    // split("") yields one element per character. All but the last are joined with
                    // spaces and the last follows a ';', e.g. parts "x" and "abc" give "x;a b;c",
                    // while a one-character second part yields just "x;".
                    String[] word = sources[1].split("");
                    for (int i = 0, len = word.length - 1; i < len; ++i) {
                        builder.append(word[i]);
                        if (i + 1 < len) {
                            builder.append(" ");
                        } else {
                            builder.append(";").append(word[word.length - 1]);
                        }
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        // Returned on any exception or unexpected response shape, still ending in ';' like a
        // successful result.
        return DEFAULT_VALUE + ";";
    }

    /**
     * A null or empty key leaves the current default in place.
     */
    public static void setDefaultSignKey(String key) {
        HttpHelper.defaultSignKey = TextUtils.isEmpty(key) ? HttpHelper.defaultSignKey : key;
    }

    public static String buildSignedQuery(Map<String, String> req, String key) {
        return buildSignedQuery(req, key, false);
    }

    /**
     * Adds a timestamp entry to req (the caller's map, or a new one when req is null), signs the
     * whole map with CryptoUtils.sign, and renders each entry as k=v joined by '&', with sign
     * last. Order follows the map's iteration order, and keys and values are appended without URL
     * encoding.
     */
    public static String buildSignedQuery(Map<String, String> req, String key, boolean proxy) {
        if (req == null) {
            req = new HashMap<>();
        }

        StringBuilder params = new StringBuilder();
        if (StreamSdkG.isEmpty(key)) {
            // Whether the key counts as empty is decided by StreamSdkG.isEmpty.
            key = defaultSignKey;
        }

        // Put before signing so the timestamp is part of the map passed to sign; an existing entry
        // under the same key is overwritten.
        req.put("", System.currentTimeMillis() + "");
        String sign = CryptoUtils.sign(req, key, true, proxy);

        for (Map.Entry<String, String> entry : req.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            params.append(k).append("=").append(v).append("&");
        }
        params.append("sign").append("=").append(sign);

        return params.toString();
    }

    /**
     * Called during class initialization to seed defaultSignKey.
     */
    public static String buildDefaultKey() {
        return StreamSdkG.StreamSdkW(new byte[]{});
    }
}
