package com.galravex.lib.game

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * Check request posted to HttpConstant.baseURL, the shared user base URL.
 */
class CheckGameChanelRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return HttpConstant.baseURL
    }

    /**
     * Path only; it is appended to the base URL above.
     */
    override fun setUrl(): String {
        return "/api/user/boxPackageCheck"
    }
}
