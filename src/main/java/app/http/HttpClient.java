/*
 * Configures an HTTP client once through its Builder and then sends requests with it. execute
 * fills any timeout a request leaves unset from the client's own values and hands the request to a
 * new RealCall, which enqueues it with the callback. The client owns one TaskDispatcher and one
 * main-thread Handler for its whole lifetime, and shutdown stops that dispatcher.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs requests on its dispatcher and posts the callbacks to the main thread. */
public class HttpClient {
    final EventListener.EventListenerFactory eventListenerFactory;
    final List<Interceptor> interceptors;
    final Handler handler = new Handler(Looper.getMainLooper());
    final TaskDispatcher dispatcher = new TaskDispatcher();
    private final int connectTimeout;
    private final int readTimeout;

    private HttpClient(Builder builder) {
        this.eventListenerFactory = builder.eventListenerFactory;
        // The client keeps the builder's list itself, not a copy, so an interceptor added to the
        // builder after build also reaches this client.
        this.interceptors = builder.interceptors;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    /** Sends the request off the calling thread; the callback runs on the main thread. */
    public void execute(Request request, Callback2 callback) {
        // A value of 0 or less counts as unset. A request with readTimeout 0 goes out with the
        // client's read timeout, while an explicit 5000 stays 5000. The request object itself is
        // changed.
        if (request.connectTimeout <= 0) request.connectTimeout = connectTimeout;
        if (request.readTimeout <= 0) request.readTimeout = readTimeout;
        new RealCall(this, request).enqueue(callback);
    }

    public void shutdown() {
        dispatcher.shutdown();
    }

    public static class Builder {
        private EventListener.EventListenerFactory eventListenerFactory;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private int connectTimeout;
        private int readTimeout;

        public Builder connectTimeout(int value, TimeUnit unit) {
            connectTimeout = HttpUtil.toMillis(value, unit);
            return this;
        }

        public Builder readTimeout(int value, TimeUnit unit) {
            readTimeout = HttpUtil.toMillis(value, unit);
            return this;
        }

        public Builder eventListenerFactory(EventListener.EventListenerFactory factory) {
            eventListenerFactory = factory;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder debug(boolean debug) {
            // This sets a static flag, so it switches logging for every client in the process, not
            // only the one this builder makes.
            HttpLogging.debug = debug;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
