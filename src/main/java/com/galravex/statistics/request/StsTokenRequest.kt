/*
 * Fetches an STS token from the same appraisal host as the SDK rule request, at a fixed path.
 */
package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * @des sts令牌
 */
internal class StsTokenRequest @JvmOverloads  constructor(appId:String? = null)
    :AbsBaseRequest(appId) {

    override fun setBaseUrl(): String {
        return currentDomainConfig.appraisalUrl
    }

    override fun setUrl(): String? {
        return "/api/v1/app/stsToken"
    }
}
