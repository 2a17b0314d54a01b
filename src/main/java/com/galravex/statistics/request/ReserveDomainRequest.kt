/*
 * Points a request at the reserve URL of the current domain config, with no added path.
 */
package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest

internal class ReserveDomainRequest @JvmOverloads  constructor(appId: String? = null)
    :AbsBaseRequest(appId) {

    override fun setBaseUrl() = currentDomainConfig.reserveURL

    override fun setUrl() = ""
}
