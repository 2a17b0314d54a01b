/*
 * Stores headers that callers set or remove between requests and copies every stored entry onto
 * each outgoing request before passing it down the chain.
 */
package com.galravex.lib.network.net

import app.http.Interceptor
import app.http.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class HeaderInterceptor : Interceptor {

    /**
     * A concurrent map lets addHeader and removeHeader run while intercept iterates it on another
     * thread.
     */
    private var mHeaders = ConcurrentHashMap<String, String>()

    fun addHeader(key: String, value: String) {
        mHeaders[key] = value
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.InterceptorChain): Response {
        var request = chain.request()
        // With no stored headers, the request is not rebuilt.
        if (mHeaders.isNotEmpty()) {
            val builder = request.newBuilder()
            for ((key, value) in mHeaders) {
                builder.addHeader(key, value)
            }
            request = builder.build()
            return chain.proceed(request)
        }
        return chain.proceed(request)
    }

    fun removeHeader(key: String) {
        mHeaders.remove(key)
    }

}
