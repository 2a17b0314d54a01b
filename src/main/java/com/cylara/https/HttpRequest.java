/*
 * Builds HTTP GET and POST requests through one of two concrete implementations chosen by a static
 * flag, and judges their outcome. get() and post() fill in url, headers and body, then delegate to
 * the subclass's doGet or doPost. Other work is wrapped in a RequestTask and handed to submit() or
 * executeWithRetry(). All requests share the static timeout and implementation choice, so
 * configure() must run before ClientHolder is first loaded if its timeout is to reach the shared
 * OkHttp client.
 */
package com.cylara.https;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public abstract class HttpRequest {
    public static int defaultTimeout = 3000; // 包括创建链接及每次收发数据的超时值
    public static int defaultChunkSize = 64 * 1024;
    public static boolean debug;
    private static boolean useOkHttp;

    public final boolean post;
    public String url;
    public Map<String, String> headers; // 请求头

    public String requestBody;  // post body
    public String responseBody;
    public JSONObject responseJson;
    public int statusCode; // 200, 404, 500, 逻辑错误码等
    public String message; // 错误信息
    public String label; // 描述请求的标签, 由toString返回
    public String uid; // 请求的标识, 用于日志

    public interface RequestTask {
        HttpRequest run(); // 执行请求并返回请求结果
    }

    public HttpRequest(boolean post, String url) {
        this.post = post;
        this.url = url;
    }

    public static void submit(final RequestTask task) {
        // The retried task runs on the shared ThreadPool and its final HttpRequest is dropped, so
        // the task itself must deliver any result.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                executeWithRetry(task);
            }
        });
    }

    public static HttpRequest create(boolean post, String url) {
        return useOkHttp ? createOkHttp(post, url) : createUrlConnection(post, url);
    }

    public static HttpRequest get(String url, Map<String, String> headers, Map<String,
            String> params) {
        HttpRequest request = create(true, url);
        if (params != null) {
            // Params pass through HttpHelper.buildSignedQuery and are appended after a '?', so the
            // given url must not already hold a query string.
            request.url += "?" + HttpHelper.buildSignedQuery(params, null, false);
        }
        request.headers = headers;
        return request.doGet(defaultTimeout);
    }

    public static HttpRequest post(String url, Map<String, String> headers, JSONObject jsonBody) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        // A caller's Content-Type is kept and only a missing one becomes JSON; a non-null header
        // map is changed in place.
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json;charset=utf-8");
        }
        HttpRequest request = create(true, url + "?" + HttpHelper.buildSignedQuery(null,
                null, true));
        request.headers = headers;
        request.requestBody = jsonBody.toString();
        return request.doPost(defaultTimeout);
    }

    public abstract HttpRequest doPost(int timeout);

    public abstract HttpRequest doGet(int timeout);

    public static OkHttpClient defaultClient() {
        return ClientHolder.client;
    }

    public static class ClientHolder {
        /**
         * Built once, when ClientHolder is first loaded, from defaultTimeout at that moment; later
         * configure() calls do not rebuild it.
         */
        public static OkHttpClient client = buildClient(defaultTimeout);

        private static OkHttpClient buildClient(final int timeoutMs) {
            return new OkHttpClient.Builder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    public boolean hasValidResponse() {
        return statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(responseBody);
    }

    public boolean isSuccess() {
        if (hasValidResponse()) {
            try {
                // Parses the body once and caches it in responseJson; a non-JSON body or one
                // lacking "code" throws, is logged, and yields false.
                if (responseJson == null && !TextUtils.isEmpty(responseBody)) {
                    responseJson = new JSONObject(responseBody);
                }
                return responseJson != null && "1".equals(responseJson.getString("code"));
            } catch (Exception e) {
                Log.error("IHttpClient", this + e.toString());
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean shouldRetry() {
        // For example a 404 is final and ends executeWithRetry, while status 0 or 503 is tried
        // again.
        return statusCode <= 0 || statusCode >= 500; // 未建连 500x失败隔会儿再重试
    }

    @Override
    public String toString() {
        return label;
    }

    public static HttpRequest createOkHttp(boolean post, String url) {
        return new OkHttpClientImpl(post, url);
    }

    public static HttpRequest createUrlConnection(boolean post, String url) {
        return new HttpURLConnectionImpl(post, url);
    }

    public static void configure(boolean useOkHttp, int timeoutMs, int chunkSize) {
        HttpRequest.useOkHttp = useOkHttp;
        // The timeout can only grow: with 3000 in force, 1000 keeps 3000 while 5000 raises it; a
        // chunkSize of zero or less keeps the current one.
        defaultTimeout = Math.max(defaultTimeout, timeoutMs);
        defaultChunkSize = chunkSize <= 0 ? defaultChunkSize : chunkSize;
    }

    public static HttpRequest executeWithRetry(RequestTask task) {
        HttpRequest request = null;
        // At most three attempts with 2000 ms between them: three 503 failures cost about 4 s of
        // sleeping, and the third request is returned.
        for (int i = 3; i > 0; --i) {
            request = task.run();
            // A failure shouldRetry() rejects also ends the loop, e.g. status 200 whose code is
            // not "1".
            if (request.isSuccess() || !request.shouldRetry()) {
                break;
            }
            if (i > 1) { // 最后一次失败后不再等待
                SystemClock.sleep(2000);
            }
        }
        return request;
    }

    public static OkHttpClient clientWithTimeout(int timeoutMs) {
        OkHttpClient client = defaultClient();
        // Zero, negative or default timeouts reuse the shared client; other values derive a client
        // via newBuilder(), which shares its connection pool.
        if (timeoutMs > 0 && timeoutMs != defaultTimeout) {
            client = client.newBuilder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }
}
