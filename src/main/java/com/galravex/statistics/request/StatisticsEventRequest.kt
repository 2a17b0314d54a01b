/*
 * Posts statistics events to a log store, taking both the host and the store name from
 * statisticsParameter.
 */
package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * @des 统计事件(阿里云)
 */
internal class StatisticsEventRequest @JvmOverloads  constructor(val appId:String? = null)
    :AbsBaseRequest(appId) {


    override fun setBaseUrl(): String {
        return statisticsParameter.statisticsUrl
    }

    override fun setUrl(): String? {
        return "/logstores/${statisticsParameter.aliYunLogStore }/shards/lb"
    }
}
