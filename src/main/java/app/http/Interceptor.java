/*
 * Each interceptor gets a chain, reads its request and calls proceed to hand a request to the next
 * one.
 */
package app.http;

import java.io.IOException;

public interface Interceptor {

    interface InterceptorChain {
        Request request();

        Response proceed(Request request) throws IOException;
    }

    Response intercept(InterceptorChain chain) throws IOException;
}
