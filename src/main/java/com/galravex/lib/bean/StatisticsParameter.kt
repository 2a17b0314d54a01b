/*
 * Holds log and performance reporting settings for one of two cloud log platforms, with separate
 * field groups for Aliyun and Tencent credentials and targets. Each full constructor fills only
 * its own group plus apmUrl and leaves the other group as empty strings. The no-argument
 * constructor leaves every string empty and the platform at ALI.
 */
package com.galravex.lib.bean

/**
 * 日志接入参数
 */
class StatisticsParameter {

    /** 上报平台 */
    var reportPlatform = Platform.ALI

    var apmUrl = ""

    /**
     * Neither full constructor sets this, so it stays empty until it is assigned directly.
     */
    var statisticsUrl = ""

    /** aliYun */
    var aliYunSecurityToken = ""

    var aliYunAccessKeyId = ""

    var aliYunAccessKeySecret = ""

    var aliYunProject = ""

    var aliYunLogStore = ""

    var aliYunLogStoreApm = ""

    var aliYunEndpoint = ""

    var aliYunExpiration = ""

    /** Tencent */
    var tencentToken = ""

    var tencentRegion = ""

    var tencentTopicId = ""

    var tencentTopicIdApm = ""

    var tencentSecretId = ""

    var tencentSecretKey = ""

    enum class Platform(val value: String) {
        /** aliyun */
        ALI("aliyun"),

        /** 腾讯云 */
        TENCENT("tencent");

        companion object {

            /**
             * Built once from all the constants and keyed by their value strings.
             */
            private val map = values().associateBy(Platform::value)

            /**
             * Unknown strings fall back to ALI: "tencent" gives TENCENT, but "qcloud" gives ALI.
             */
            fun fromValue(value: String) = map[value] ?: ALI
        }
    }

    constructor()

    constructor(
        platform: Platform,
        aliYunSecurityToken: String,
        aliYunAccessKeyId: String,
        aliYunAccessKeySecret: String,
        aliYunProject: String,
        aliYunLogStore: String,
        aliYunLogStoreApm: String,
        aliYunEndpoint: String,
        aliYunExpiration: String,
        apmUrl: String
    ) {
        // The platform comes from the argument and is not fixed, so this constructor for the
        // Aliyun fields can still be given TENCENT.
        reportPlatform = platform
        this.aliYunSecurityToken = aliYunSecurityToken
        this.aliYunAccessKeyId = aliYunAccessKeyId
        this.aliYunAccessKeySecret = aliYunAccessKeySecret
        this.aliYunProject = aliYunProject
        this.aliYunLogStore = aliYunLogStore
        this.aliYunLogStoreApm = aliYunLogStoreApm
        this.aliYunEndpoint = aliYunEndpoint
        this.aliYunExpiration = aliYunExpiration
        this.apmUrl = apmUrl
    }

    constructor(
        platform: Platform,
        tencentToken: String,
        tencentRegion: String,
        tencentTopicId: String,
        tencentTopicIdApm: String,
        tencentSecretId: String,
        tencentSecretKey: String,
        apmUrl: String
    ) {
        reportPlatform = platform
        this.tencentToken = tencentToken
        this.tencentRegion = tencentRegion
        this.tencentTopicId = tencentTopicId
        this.tencentTopicIdApm = tencentTopicIdApm
        this.tencentSecretId = tencentSecretId
        this.tencentSecretKey = tencentSecretKey
        this.apmUrl = apmUrl
    }
}
