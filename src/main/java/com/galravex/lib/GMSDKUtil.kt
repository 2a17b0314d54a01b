/*
 * Keeps in-memory, per-app-id registries for SDK-wide state: init parameters, statistics
 * parameters, queued statistics beans, and reserve domain parameters keyed by DomainType. Each map
 * is created lazily on its first put, so getters return null or a fallback value until something
 * has been stored. getDefaultInitParams reads the app id, key and channel from resources through
 * SDKContextHolder's application context, so that context must be set first. setUserAgent builds
 * the User-Agent header and registers it with HttpRequestHelper.
 */
package com.galravex.lib

import android.content.Context
import android.webkit.WebSettings
import com.galravex.lib.bean.InitParameter
import com.galravex.lib.bean.ReserveDomainParameter
import com.galravex.lib.bean.StatisticsParameter
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsBean
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpRequestHelper
import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.DomainConfigFactory
import com.galravex.lib.network.net.domain.DomainType
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMAppVersionUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object GMSDKUtil {
    private const val TAG = "GMSDKUtil"
    /** 初始化参数 */
    var initParameterMap: MutableMap<String, InitParameter>? = null

    /** sdk初始化完成 */
    var inited = false

    /** 统计参数 */
    private var statisticsParameterMap: MutableMap<String, StatisticsParameter>? = null

    /** 保存限制的统计数据 */
    private var statisticsListMap: MutableMap<String, MutableList<StatisticsBean>>? =
        null

    //保留域名
    private var reserveDomainParameterMap: MutableMap<DomainType, ReserveDomainParameter>? = null

    var USE_SECURITY_MODULE = true

    /**
     * 初始化默认值
     */
    @JvmStatic
    fun getDefaultInitParams() {
        // Once a default app id is set, the method returns right away; the id is assigned only
        // after a successful run, so failed runs are retried on the next call.
        if (SDKConstant.DEFAULT_APP_ID.isNotBlank()) {
            return
        }
        try {
            val context = SDKContextHolder.getApplicationContext()
            // ProxyUtils.getString gives a resource id here, which context.getString turns into
            // the configured text.
            val appId = context.getString(ProxyUtils.getString(context, "app_id"))
            val appKey = context.getString(ProxyUtils.getString(context, "app_key"))
            val channelId = context.getString(ProxyUtils.getString(context, "channel_id"))

            // Flags from an entry already stored for this app id are carried over, so rebuilding
            // the entry keeps isAuthSuc and the others. With no entry, they fall back to false, 0
            // and DomainType.DEFAULT.
            val initParameter = getInitParameter(appId)
            val isAuthSuc = initParameter?.isAuthSuc ?: false
            val isReportDeviceLogin = initParameter?.isReportDeviceLogin ?: false
            val isMain = initParameter?.isMain ?: false
            val durationPeriod = initParameter?.durationPeriod ?: 0
            val domainType = initParameter?.domainType ?: DomainType.DEFAULT
            putInitParameter(
                appId,
                InitParameter(
                    appId,
                    appKey,
                    channelId,
                    isAuthSuc,
                    isReportDeviceLogin,
                    isMain,
                    durationPeriod,
                    domainType
                )
            )
            // Any exception before this line skips the assignment, leaving DEFAULT_APP_ID
            // unchanged.
            SDKConstant.DEFAULT_APP_ID = appId
        } catch (e: Exception) {
        }
    }

    /**
     * 获取不同域名
     */
    fun getDomainConfig(appId: String?): DomainConfig {
        return DomainConfigFactory.getDomainConfig(getDomainType(appId))
    }

    fun getDomainType(appId: String?): DomainType {
        // A domain type registered for the app id wins; otherwise the global
        // HttpConstant.SDK_DOMAIN value is mapped with DomainType.fromValue.
        initParameterMap?.get(appId)?.domainType?.let {
            return it
        }
        return DomainType.fromValue(HttpConstant.SDK_DOMAIN)
    }

    /**
     * 获取上报平台
     */
    fun getReportPlatform(appId: String?): StatisticsParameter.Platform {
        // An unregistered app id reports to ALI.
        statisticsParameterMap?.get(appId)?.reportPlatform?.let {
            return it
        }
        return StatisticsParameter.Platform.ALI
    }

    /**
     * 初始化参数
     */
    @JvmStatic
    fun getInitParameter(appId: String?): InitParameter? {
        if (appId == null) {
            return null
        }
        val initParameterMap = this.initParameterMap ?: return null
        return initParameterMap[appId]
    }

    fun getReserveDomainParameter(domainType: DomainType): ReserveDomainParameter? {
        if (reserveDomainParameterMap == null) {
            return null
        }
        return reserveDomainParameterMap!![domainType]
    }

    /**
     * 获取统计数据
     */
    fun getStatisticList(appId: String): List<StatisticsBean>? {
        return statisticsListMap?.get(appId)
    }

    /**
     * 获取统计参数
     */
    fun getStatisticParameter(appId: String? = null): StatisticsParameter? {
        // A null app id falls back to the main app registered under SDKConstant.MAIN_APP_ID.
        val finalAppId = appId ?: SDKConstant.MAIN_APP_ID
        return statisticsParameterMap?.get(finalAppId)
    }

    fun putReserveDomainParameter(
        domainType: DomainType,
        reserveDomainParameter: ReserveDomainParameter
    ) {
        if (reserveDomainParameterMap == null) {
            reserveDomainParameterMap = LinkedHashMap()
        }
        reserveDomainParameterMap!![domainType] = reserveDomainParameter
    }

    /**
     * 保存初始化参数
     */
    @JvmStatic
    fun putInitParameter(appId: String, initParameter: InitParameter) {
        // Reading the property into a local lets the null check smart-cast before the map is
        // written.
        var initParameterMap = initParameterMap
        if (initParameterMap == null) {
            initParameterMap = LinkedHashMap()
            this.initParameterMap = initParameterMap
        }
        initParameterMap[appId] = initParameter
    }

    /**
     * 保存统计数据
     */
    fun addStatisticList(appId: String, statisticsList: List<StatisticsBean>) {
        if (statisticsListMap == null) {
            statisticsListMap = LinkedHashMap()
        }
        // With an existing list, the new beans are appended to it in place. Either way, a fresh
        // copy from toMutableList is stored. For example, existing [a] plus [b] stores a new list
        // [a, b], and the caller's list is never the stored one.
        val originStatisticsList = statisticsListMap!![appId]
        val finalStatisticsList = if (originStatisticsList != null) {
            originStatisticsList.addAll(statisticsList)
            originStatisticsList
        } else {
            statisticsList
        }
        statisticsListMap!![appId] = finalStatisticsList.toMutableList()
    }

    /**
     * 保存统计参数
     */
    fun putStatisticParameter(appId: String, statisticsParameter: StatisticsParameter) {
        if (statisticsParameterMap == null) {
            statisticsParameterMap = LinkedHashMap()
        }
        statisticsParameterMap!![appId] = statisticsParameter
    }

    /**
     * 移除参数
     */
    @JvmStatic
    fun removeInitParameter(appId: String?) {
        if (appId == null) {
            return
        }
        initParameterMap?.remove(appId)
    }

    /**
     * 移除统计数据
     */
    fun removeStatisticListItems(appId: String?, statisticsList: List<StatisticsBean>) {
        // Beans are removed by equality from this app id's queue; nothing happens if no queue
        // exists.
        statisticsListMap?.get(appId)?.removeAll(statisticsList)
    }

    /**
     * 移除参数
     */
    fun removeStatisticParameter(appId: String?) {
        if (appId == null) {
            return
        }
        statisticsParameterMap?.remove(appId)
    }

    /**
     * 设置User-Agent请求头
     */
    @Throws(UnsupportedEncodingException::class)
    fun setUserAgent() {
        // For a 996 box app, the header reuses the SDKConstant.USER_AGENT value already held
        // instead of rebuilding it.
        if (SDKConstant.accessAppInfo?.is996Box() == true) {
            HttpRequestHelper.addHeader("User-Agent", SDKConstant.USER_AGENT)
            return
        }
        val context: Context = SDKContextHolder.getApplicationContext()
        val defaultUserAgent = WebSettings.getDefaultUserAgent(context)
        // Produces "<WebView UA> sdk/<sdk version> app/<app version> net/<network type>".
        val info = (defaultUserAgent
                + " sdk/" + getSDKVersionName()
                + " app/" + GMAppVersionUtils.getVersionName(context)
                + " net/" + DeviceInfoConstant.getNETWORK_TYPE())
        // URL-encoding with UTF-8 turns spaces into '+' and non-ASCII characters into %XX escapes,
        // so the header value is plain ASCII. The value is also cached in SDKConstant for the 996
        // box branch.
        SDKConstant.USER_AGENT =
            URLEncoder.encode(info, StandardCharsets.UTF_8.name())
        HttpRequestHelper.addHeader("User-Agent", SDKConstant.USER_AGENT)
    }

    //获取SDK版本号
    fun getSDKVersionName(): String {
        return SDKConstant.VERSION_NAME
    }

    //获取SDK编译号
    fun getSDKVersionCode(): Int {
        // A fixed build code that does not depend on VERSION_NAME.
        return 20260722
    }
}
