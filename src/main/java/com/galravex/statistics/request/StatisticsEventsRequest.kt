/*
 * Defines the event-statistics upload request, pointing the base request class at the statistics
 * base URL and the events path.
 */
package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * 上传具体事件统计日志
 */
internal class StatisticsEventsRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return HttpConstant.statisticsUrl
    }

    override fun setUrl(): String {
        return "/v1/events"
    }


}
