/*
 * Runs one request through the interceptor chain. execute() runs it on the caller's thread;
 * enqueue() runs it on the client's dispatcher, posts the result to client.handler and routes it
 * to the callback by status. The chain runs the client's own interceptors first, then
 * BridgeInterceptor, LoggingInterceptor and CallServerInterceptor, which does the network I/O and
 * ends the chain.
 */
package app.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class RealCall extends Call {
    private final HttpClient client;
    private final Request originalRequest;
    private EventListener eventListener;

    protected RealCall(HttpClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
        EventListener.EventListenerFactory eventListenerFactory = client.eventListenerFactory;
        // Without a factory, the event listener stays null.
        if (eventListenerFactory != null) {
            this.eventListener = eventListenerFactory.create(this);
        }
    }

    private void checkNotExecuted() {}

    private Response getResponseWithInterceptorChain() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>();

        if (client.interceptors != null) {
            interceptors.addAll(client.interceptors);
        }

        Interceptor bridgeInterceptor = new BridgeInterceptor();
        interceptors.add(bridgeInterceptor);

        Interceptor loggingInterceptor = new LoggingInterceptor();
        interceptors.add(loggingInterceptor);

        Interceptor callServerInterceptor = new CallServerInterceptor();
        interceptors.add(callServerInterceptor);

        Interceptor.InterceptorChain chain = new RealInterceptorChain(
                this,
                originalRequest,
                interceptors,
                0
        );

        // Index 0 starts at the first interceptor in the list, which receives the original
        // request.
        return chain.proceed(originalRequest);
    }

    private void executeAsync(Callback2 responseCallback) {

        Response response = new Response();

        try {
            response = getResponseWithInterceptorChain();
        } catch (IOException e) {
            e.printStackTrace();
            response.exception = e;
        }

        emitResponse(response);

        postCallback(client, response, responseCallback);
    }

    private void emitResponse(Response response) {
    }

    private static void notifyCallback(Response response, Callback2 callback) {
        // Codes 200 to 299 go to onResponse; every other code goes to onFailure along with the
        // message and any exception.
        if (HttpUtil.isSuccessful(response.code)) {
            callback.onResponse(response);
        } else {
            callback.onFailure(response.code, response.message, response.exception);
        }
    }

    private void postCallback(HttpClient client, Response response, Callback2 responseCallback) {

        // With no callback, the request still runs but its result is dropped.
        if (responseCallback == null) return;

        client.handler.post(() -> notifyCallback(response, responseCallback));
    }

    @Override
    protected void enqueue(Callback2 responseCallback) {
        checkNotExecuted();

        // If the dispatcher has been shut down, TaskDispatcher drops the task and no callback ever
        // runs.
        client.dispatcher.execute(() -> executeAsync(responseCallback));
    }

    @Override
    protected Response execute() {
        checkNotExecuted();

        Response response = new Response();

        try {
            response = getResponseWithInterceptorChain();
        } catch (IOException e) {
            e.printStackTrace();
            response.exception = e;
        }

        emitResponse(response);
        return response;
    }

    @Override
    public EventListener getEventListener() {
        return eventListener;
    }
}
