/*
 * Sends structured logs to the statistics URL, adding the topic id as a query string and an
 * x-cos-apm header set to 0.
 */
package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest

internal class TxStatisticsEventRequest @JvmOverloads constructor(val appId: String? = null)
    : AbsBaseRequest(appId){

    /**
     * Returns a fresh map on each call, holding just this one header.
     */
    override fun addRequestHeaders(): MutableMap<String, String>? {
        val map = HashMap<String,String>()
        map["x-cos-apm"] = "0"
        return map
    }

    override fun setBaseUrl(): String {
        return statisticsParameter.statisticsUrl
    }

    override fun setUrl(): String? {
        return "/structuredlog"
    }

    override fun appendUrl(): String{
        return "?topic_id=" + statisticsParameter.tencentTopicId
    }
}
