/*
 * Defines the privacy-protocol request by giving the base request class the shared base URL and
 * the protocol endpoint path.
 */
package com.galravex.lib.privacy

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * 隐私协议请求
 */
internal class PrivacyRequest : AbsBaseRequest() {

    override fun setBaseUrl(): String {
        return HttpConstant.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/protocol"
    }
}
