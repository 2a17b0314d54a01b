/*
 * Holds SDK-wide settings and state in one shared object that any caller reads and overwrites
 * through plain properties and setter methods. Fixed values include the version name and the build
 * environment, which decides isTesting. Mutable state covers the debug and log switches, app IDs,
 * the user agent, several init-done flags, the pay sandbox mode and accessAppInfo.
 * DeviceInfoConstant reads USER_AGENT and accessAppInfo, and it stores a default AccessAppInfo
 * here when none has been set yet.
 */
package com.galravex.lib.constant

import com.galravex.lib.bean.AccessAppInfo

/**
 * @description SDK配置文件
 */
object SDKConstant {

    /***
     * SDK版本号
     */
    const val VERSION_NAME: String = "1.4.5.2"

    /**
     * 构建环境
     */
    val BUILD_ENVIRONMENT: String? = "product"

    /**
     * 是否是DEBUG版本
     */
    private var isDebug: Boolean = false

    /**
     * 是否开启日志
     */
    private var isOpenLog = false

    /**
     * 是否是测试 true/false [BUILD_ENVIRONMENT] 环境是check true
     */
    fun isTesting(): Boolean {
        // With BUILD_ENVIRONMENT fixed at "product", this returns false.
        return BUILD_ENVIRONMENT == "check"
    }

    /**
     * SDKConfigure
     */
    const val SDK_TAG = "SDKConfigure"

    const val PLATFORM_ALIYUN = "aliyun"

    const val PLATFORM_TENCENT = "tencent"

    fun isDebug(): Boolean = isDebug

    /**
     * Only stores the flag; nothing in this object acts on it.
     */
    fun setDebug(debug: Boolean) {
        isDebug = debug
    }

    fun isOpenLog(): Boolean = isOpenLog

    fun setOpenLog(openLog: Boolean) {
        isOpenLog = openLog
    }

    /**
     * 主应用ID
     */
    var MAIN_APP_ID: String = ""

    /**
     * APPID
     */
    var DEFAULT_APP_ID: String = ""

    /***
     * 用户代理
     */
    var USER_AGENT = ""

    /**
     * OAID异常
     */
    var OAID_ERROR = ""

    /**
     * 初始化登录
     */
    private var IS_INIT_LOGIN = false

    /**
     * 初始化支付
     */
    private var IS_INIT_PAY = false

    /**
     * 支付沙箱
     */
    private var PAY_SANDBOX = 0

    /**
     * 游戏客服当前是否是竖屏
     */
    private var gameCustomerServiceCurrentPortrait = false

    /**
     * 是否初始化其他组件
     */
    private var IS_INIT_TRIPARTITE = false

    /**
     * 是否初始化统计
     */
    private var IS_INIT_STATISTICS = false

    fun getIS_INIT_LOGIN(): Boolean = IS_INIT_LOGIN

    /**
     * These init flags start false and change only through their setters; nothing here resets them
     * on its own.
     */
    fun setIS_INIT_LOGIN(isInitLogin: Boolean) {
        IS_INIT_LOGIN = isInitLogin
    }

    fun getIS_INIT_PAY(): Boolean = IS_INIT_PAY

    fun setIS_INIT_PAY(isInitPay: Boolean) {
        IS_INIT_PAY = isInitPay
    }

    fun getPAY_SANDBOX(): Int = PAY_SANDBOX

    fun setPAY_SANDBOX(payMode: Int) {
        // Stores the Int as given, with no range check.
        PAY_SANDBOX = payMode
    }

    fun getGameCustomerServiceCurrentPortrait(): Boolean = gameCustomerServiceCurrentPortrait

    fun setGameCustomerServiceCurrentPortrait(gameCustomerServiceCurrentPortrait: Boolean) {
        this.gameCustomerServiceCurrentPortrait = gameCustomerServiceCurrentPortrait
    }

    fun getIS_INIT_TRIPARTITE(): Boolean = IS_INIT_TRIPARTITE

    fun setIS_INIT_TRIPARTITE(isInitTripartite: Boolean) {
        IS_INIT_TRIPARTITE = isInitTripartite
    }

    fun getIS_INIT_STATISTICS(): Boolean = IS_INIT_STATISTICS

    fun setIS_INIT_STATISTICS(isInitStatistics: Boolean) {
        IS_INIT_STATISTICS = isInitStatistics
    }

    /**
     * 话题ID
     */
    const val TOPIC_ID = "topic_id"

    /**
     * 访问应用信息
     */
    var accessAppInfo: AccessAppInfo? = null
}
