/*
 * Requests the SDK rules from the appraisal URL of the current domain config, at a fixed path.
 */
package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * @des sdk评估
 */
internal class SDKAppraisalRequest @JvmOverloads  constructor(appId:String? = null)
    :AbsBaseRequest(appId) {

    override fun setBaseUrl(): String {
        return currentDomainConfig.appraisalUrl
    }

    override fun setUrl(): String? {
        return "/api/v1/app/sdkRule"
    }
}
