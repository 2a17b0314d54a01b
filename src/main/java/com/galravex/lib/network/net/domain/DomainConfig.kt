package com.galravex.lib.network.net.domain

/**
 * @Description 域名配置文件类
 */
data class DomainConfig(
    //用户协议和隐私政策
    var userPrivacy: String,
    var userResignPrivacy: String,
    var childrenPrivacy: String,
    var thirdListPrivacy: String,

    //域名地址
    var reserveBaseURL: String,
    var reserveBasePayURL: String,
    var reserveBaseUnionPayURL: String,
    var reserveBaseAppraisalURL: String,
    var reserveBaseVoiceURL: String,
    var reserveBaseSecurityURL: String,
    var reserveURL: String,
    var statisticsUrl: String,
    var statisticsBackUpUrl: String,
    var appraisalUrl: String,
    var baseURL: String,
    var baseURLPay: String,
    var baseURLUnionPay: String,
    var voiceUrl: String,
    var baseURLPush: String,
    var baseURLTripartite: String,
    var baseURLProm: String,
    var aliSecurity: String,
    var ipUrl: String
)
