package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest

internal class GetClientIPRequest @JvmOverloads  constructor(appId: String? = null)
    :AbsBaseRequest(appId) {

    /**
     * Uses ipUrl from the current domain config, unlike the other requests. The configs name a fixed IP: the
     * system property "mfsdk.ipUrl" points the lookup elsewhere (e.g. at this machine in a run).
     */
    override fun setBaseUrl() = System.getProperty("mfsdk.ipUrl") ?: currentDomainConfig.ipUrl

    override fun setUrl() = "/api/user/ip"
}
