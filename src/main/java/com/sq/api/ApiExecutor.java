/*
 * Queues api requests on a shared thread pool. The two path-based overloads build an ApiRequest
 * from their arguments and hand it to the third, which runs request.execute(config) on a pool
 * thread and passes the resulting HttpResponse to the callback.
 */
package com.sq.api;

import com.sq.api.core.ApiRequest;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.HttpCallback;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs api requests off the calling thread and hands the response to a callback.
 */
public class ApiExecutor {
    /**
     * A cached pool starts a thread when none is idle and reuses idle ones, so requests never wait
     * in a queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void executeAsync(ApiConfig config, String path, String role, HttpCallback callback) {
        executeAsync(config, new ApiRequest.Builder().setPath(path).setRole(role).build(), callback);
    }

    public static void executeAsync(ApiConfig config, String path, String role, String body,
                                    Map<String, String> headers, HttpCallback callback) {
        executeAsync(config, new ApiRequest.Builder().setPath(path).setRole(role).setBody(body)
                .setHeaders(headers).build(), callback);
    }

    public static void executeAsync(final ApiConfig config, final ApiRequest request, final HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = request.execute(config);
                // The callback is optional and runs on the pool thread, not on the caller's
                // thread.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }
}
