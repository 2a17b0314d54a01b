/*
 * Sends requests with one retry against a backup host when their host matches a configured
 * endpoint for the app named in the request header. getAppId picks the app, GMSDKUtil supplies its
 * domain config and optional reserve overrides, and the first matching host picks the backup URL.
 * executeWithBackup runs at most two attempts through doRequest, which turns exceptions into null
 * so a failed first attempt can be retried. Requests to any other host pass through once.
 */
package com.galravex.lib.network.net

import app.http.HttpUrl
import app.http.Interceptor
import app.http.Request
import app.http.Response
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.bean.StatisticsParameter
import java.io.IOException

class StatisticInterceptor : Interceptor {

    /**
     * Checks run in a fixed order and the first match wins. For example, if baseURL and baseURLPay
     * share a host, pay requests fall back to the user backup rather than the pay backup.
     */
    @Throws(java.io.IOException::class)
    override fun intercept(chain: Interceptor.InterceptorChain): Response {
        val request = chain.request()

        //根据请求头标记应用domain 配置
        val appId = getAppId(request)

        // Each backup comes from the reserve parameter when its field is non-empty, otherwise from
        // the matching reserve URL in the domain config.
        val domainConfig = GMSDKUtil.getDomainConfig(appId)
        val reserveDomainParameter = GMSDKUtil.getReserveDomainParameter(GMSDKUtil.getDomainType(appId))

        //统计数据这一块，需要根据SDK服务端配置，确定是否是阿里云日志还是domain
        if (request.url.host == HttpUrl.parse(getStatisticsDomain(appId)).host) {
            if (GMSDKUtil.getReportPlatform(appId) == StatisticsParameter.Platform.ALI) {
                //如果指定上传阿里云平台
                val path = "/aliyun" + request.url.path
                return executeWithBackup(chain, request, path,
                    reserveDomainParameter?.statistics?.takeIf { it.isNotEmpty() }
                        ?: domainConfig.statisticsBackUpUrl
                )
            }
        }

        // This compares two equal literals, so it returns true and the service-host checks below
        // always run.
        if (checkProduct()) {
            if (request.url.host == HttpUrl.parse(domainConfig.baseURL).host) {
                return executeWithBackup(
                    chain,
                    request,
                    backupUrl = reserveDomainParameter?.user?.takeIf { it.isNotEmpty() }
                        ?: domainConfig.reserveBaseURL,
                )
            }

            if (request.url.host == HttpUrl.parse(domainConfig.baseURLPay).host) {
                return executeWithBackup(
                    chain,
                    request,
                    backupUrl = reserveDomainParameter?.pay?.takeIf { it.isNotEmpty() }
                        ?: domainConfig.reserveBasePayURL,
                )
            }

            if (request.url.host == HttpUrl.parse(domainConfig.baseURLUnionPay).host) {
                return executeWithBackup(
                    chain,
                    request,
                    backupUrl = reserveDomainParameter?.unionPay?.takeIf { it.isNotEmpty() }
                        ?: domainConfig.reserveBaseUnionPayURL,
                )
            }

            if (request.url.host == HttpUrl.parse(domainConfig.appraisalUrl).host) {
                return executeWithBackup(
                    chain,
                    request,
                    backupUrl = reserveDomainParameter?.rule?.takeIf { it.isNotEmpty() }
                        ?: domainConfig.reserveBaseAppraisalURL,
                )
            }

            if (request.url.host == HttpUrl.parse(domainConfig.voiceUrl).host) {
                return executeWithBackup(
                    chain,
                    request,
                    backupUrl = reserveDomainParameter?.voice?.takeIf { it.isNotEmpty() }
                        ?: domainConfig.reserveBaseVoiceURL,
                )
            }

            if (request.url.host == HttpUrl.parse(domainConfig.aliSecurity).host) {
                return executeWithBackup(
                    chain,
                    request,
                    backupUrl = reserveDomainParameter?.security?.takeIf { it.isNotEmpty() }
                        ?: domainConfig.reserveBaseSecurityURL,
                )
            }
        }


        // Unmatched requests get no retry, and their exceptions propagate unchanged.
        return chain.proceed(request)
    }



    /**
     * 执行请求
     */
    private fun doRequest(chain: Interceptor.InterceptorChain, request: Request): Response? {
        // Any Exception becomes null, so both connection failures and errors from later
        // interceptors count as a failed attempt.
        return try {
            chain.proceed(request)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 执行请求，失败或服务端错误时切换到备用域名重试
     */
    private fun executeWithBackup(
        chain: Interceptor.InterceptorChain,
        request: Request,
        path: String = request.url.path,
        backupUrl: String,
        retries: Int = 1
    ): Response {
        var response = doRequest(chain, request)
        // With the default retries of 1, there are at most two attempts. For example, a first
        // response of 503 triggers one resend, and the second response is returned even if it is
        // also 5xx.
        if ((response == null || response.code >= 500) && retries > 0) {
            // Only scheme, host, port and path are replaced, so the query string of the original
            // URL is kept.
            val backUrl = HttpUrl.parse(backupUrl)
            val newUrl = request.url
                .newBuilder()
                .scheme(backUrl.scheme)
                .host(backUrl.host)
                .port(backUrl.port)
                .path(path)
                .build()
            // The request object is modified in place, so after a retry it points at the backup
            // host.
            request.url = newUrl

            response = doRequest(chain, request)
        }

        // When both attempts throw, the caller sees a bare IOException rather than the original
        // exception.
        if (response == null) {
            throw IOException()
        } else {
            return response
        }
    }

    /**
     * 从request header中获取appid
     */
    private fun getAppId(request: Request): String? {
        // Only the first value of the header is used. Without the header, appId is null and is
        // still passed to GMSDKUtil.
        return request.headers?.get("x-996sdk-appid")?.firstOrNull()
    }

    /**
     * 获取上传统计域名
     */
    private fun getStatisticsDomain(appId: String?): String? {
        // The statistics URL from the statistic parameter wins, and the domain config's statistics
        // URL is used only when that is null.
        return GMSDKUtil.getStatisticParameter(appId)?.statisticsUrl ?: GMSDKUtil.getDomainConfig(
            appId).statisticsUrl
    }


    /**
     * 验证环境
     */
    private fun checkProduct(): Boolean {
        return "product" == "product"
    }
}
