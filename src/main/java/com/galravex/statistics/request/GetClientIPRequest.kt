package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest

internal class GetClientIPRequest @JvmOverloads  constructor(url: String? = null)
    :AbsBaseRequest(url) {

    /**
     * Uses ipUrl from the current domain config, unlike the other requests.
     */
    override fun setBaseUrl() = currentDomainConfig.ipUrl

    override fun setUrl() = "/api/user/ip"
}
