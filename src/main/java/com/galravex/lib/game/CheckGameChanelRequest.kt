package com.galravex.lib.game

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * Check request sent to the shared user base URL, so it follows whatever DomainUtil.domainConfig
 * picked for the current SDK_DOMAIN and SERVER_ADDRESS.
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
