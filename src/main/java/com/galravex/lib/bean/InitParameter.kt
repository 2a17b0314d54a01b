/*
 * Holds the mutable init settings: app id, key and channel, plus flags, a duration period and a
 * domain type.
 */
package com.galravex.lib.bean

import com.galravex.lib.network.net.domain.DomainType

/**
 * Init 默认接入参数
 */
class InitParameter(
    /** 应用id */
    var appId: String,
    /** 应用key */
    var appKey: String,
    /** 渠道 */
    var channel: String,
    /** 是否是认证成功，默认为false  */
    var isAuthSuc: Boolean = false,
    /** 是否需要统计设备登录数据 */
    var isReportDeviceLogin: Boolean = false,
    var isMain: Boolean = false,
    /** 时长周期 */
    var durationPeriod: Int = 0,
    /** 域名 */
    var domainType: DomainType = DomainType.DEFAULT,
    /** 是否开启动态域名(预留域名) */
    var enabledDomain: Boolean = false
) {

    /**
     * Leaves id, key and channel empty, with false flags, period 0 and DomainType.DEFAULT.
     */
    constructor() : this("", "", "")
}
