/*
 * Walks a fixed interceptor list by index: each proceed call runs the interceptor at this index
 * with a new chain one step further on, carrying whatever request was passed in.
 */
package app.http;

import java.io.IOException;
import java.util.List;

public class RealInterceptorChain implements Interceptor.InterceptorChain {

    private final RealCall call;
    private final Request request;
    private final List<Interceptor> interceptors;
    private final int index;

    public RealInterceptorChain(RealCall call, Request request, List<Interceptor> interceptors,
                                int index) {
        this.call = call;
        this.request = request;
        this.interceptors = interceptors;
        this.index = index;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        // Past the end of the list it returns null, and an interceptor that returns that null
        // makes the enclosing proceed throw NullPointerException.
        if (interceptors == null || index >= interceptors.size()) return null;
        Interceptor interceptor = interceptors.get(index);
        Response response = interceptor.intercept(
                new RealInterceptorChain(call, request, interceptors, index + 1)
        );
        HttpUtil.requireNonNull(response, "Interceptor returned response is null");
        return response;
    }

    public Call call() {
        return call;
    }

    @Override
    public Request request() {
        return request;
    }
}
