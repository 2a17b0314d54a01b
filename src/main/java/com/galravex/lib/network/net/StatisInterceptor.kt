/*
 * Routes each request through at most two attempts when its host matches one of the known
 * HttpConstant hosts. A second attempt is made when the first throws or gets an `a` of 500 or
 * more, and it goes to the matching reserve host. The logging host is handled in every
 * environment. The user, pay, union pay, appraisal, voice and security hosts are handled only when
 * BuildConfig.SERVER_ADDRESS is "product". Branches are tried in order and the first host match
 * wins; any other request goes through unchanged.
 */
package com.galravex.lib.network.net

import com.galravex.lib.constant.SDKConstant

import java.io.Closeable
import java.io.IOException

import r4.j_2
import r4.l_2
import r4.s
import r4.u_2

/**
 * Holds no fields, so calls share nothing except what they read from HttpConstant.
 */
class StatisInterceptor : l_2 {
    /**
     * 判断是否为正式环境
     */

    private fun checkProduct() = BuildConfig.SERVER_ADDRESS == "product"


    /**
     * Catches every Exception from chain.a, prints it and returns null, so the loops treat a
     * thrown call the same as a failed response.
     */
    private fun doRequest(chain: l_2.a_2, request: s): u_2? {
        var response: u_2? = null
        try {
            response = chain.a(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return response;
    }


    @Throws(IOException::class)
    override fun intercept(chain: l_2.a_2): u_2 {
        val request = chain.request()

        // Hosts are compared by the `d` of request.b against the `d` parsed from the configured
        // URL; there is no checkProduct test here.
        val isStatisticsHost = request.b.d == j_2.b(HttpConstant.statisticsUrl).d
        val diaryIntercept = isStatisticsHost && request.b.f.contains(SDKConstant.ALIYUN_LOGSTORE)
        if (diaryIntercept) {
            var count = 0
            var response: u_2? = doRequest(chain, request)
            // Worked trace: the first try returns 503, so the response is closed, the request is
            // re-pointed at the backup and count becomes 1. If the second try returns 502, the
            // loop breaks and that 502 is returned.
            while (response == null || response.a >= 500) {
                if (count < 1) {
                    (response as? Closeable)?.close()
                    val url = j_2.b(HttpConstant.statisticsBackUpUrl)
                    val httpUrl = request.b.a().w(url.b).s(url.d).v(url.e).u("/aliyun${request.b.f}").r()
                    // Mutates the same request object, so the retry and the returned response both
                    // carry the backup URL.
                    request.b = httpUrl
                    response = doRequest(chain, request);
                    count++
                } else {
                    break
                }
            }
            // Null here means both attempts threw.
            return response ?: throw IOException()
        }


        // Branches are tested in order, so if two configured fields share a host, the earlier
        // branch's reserve is the one used.
        if (checkProduct() && request.b.d == j_2.b(HttpConstant.baseURL).d) {
            var count = 0
            var response: u_2? = doRequest(chain, request)
            while (response == null || response.a >= 500) {
                if (count < 1) {
                    (response as? Closeable)?.close()
                    val url = j_2.b(HttpConstant.reserveBaseURL)
                    // Unlike the logging branch, the path is kept exactly as it was.
                    val httpUrl = request.b.a().w(url.b).s(url.d).v(url.e).u(request.b.f).r()
                    request.b = httpUrl
                    response = doRequest(chain, request);
                    count++
                } else {
                    break
                }
            }
            return response ?: throw IOException()
        }

        // Same two-attempt pattern, falling back to reserveBasePayURL.
        if (checkProduct() && request.b.d == j_2.b(HttpConstant.baseURL_pay).d) {
            var count = 0
            var response: u_2? = doRequest(chain, request)
            while (response == null || response.a >= 500) {
                if (count < 1) {
                    (response as? Closeable)?.close()
                    val url = j_2.b(HttpConstant.reserveBasePayURL)
                    val httpUrl = request.b.a().w(url.b).s(url.d).v(url.e).u(request.b.f).r()
                    request.b = httpUrl
                    response = doRequest(chain, request);
                    count++
                } else {
                    break
                }
            }
            return response ?: throw IOException()
        }
        // Same two-attempt pattern, falling back to reserveBaseUnionPayURL.
        if (checkProduct() && request.b.d == j_2.b(HttpConstant.baseURL_union_pay).d) {
            var count = 0
            var response: u_2? = doRequest(chain, request)
            while (response == null || response.a >= 500) {
                if (count < 1) {
                    (response as? Closeable)?.close()
                    val url = j_2.b(HttpConstant.reserveBaseUnionPayURL)
                    val httpUrl = request.b.a().w(url.b).s(url.d).v(url.e).u(request.b.f).r()
                    request.b = httpUrl
                    response = doRequest(chain, request);
                    count++
                } else {
                    break
                }
            }
            return response ?: throw IOException()
        }

        // Same two-attempt pattern, falling back to reserveBaseAppraisalURL.
        if (checkProduct() && request.b.d == j_2.b(HttpConstant.appraisalUrl).d) {
            var count = 0
            var response: u_2? = doRequest(chain, request)
            while (response == null || response.a >= 500) {
                if (count < 1) {
                    (response as? Closeable)?.close()
                    val url = j_2.b(HttpConstant.reserveBaseAppraisalURL)
                    val httpUrl = request.b.a().w(url.b).s(url.d).v(url.e).u(request.b.f).r()
                    request.b = httpUrl
                    response = doRequest(chain, request);
                    count++
                } else {
                    break
                }
            }
            return response ?: throw IOException()
        }

        // Same two-attempt pattern, falling back to reserveBaseVoiceURL.
        if (checkProduct() && request.b.d == j_2.b(HttpConstant.voiceUrl).d) {
            var count = 0
            var response: u_2? = doRequest(chain, request)
            while (response == null || response.a >= 500) {
                if (count < 1) {
                    (response as? Closeable)?.close()
                    val url = j_2.b(HttpConstant.reserveBaseVoiceURL)
                    val httpUrl = request.b.a().w(url.b).s(url.d).v(url.e).u(request.b.f).r()
                    request.b = httpUrl
                    response = doRequest(chain, request);
                    count++
                } else {
                    break
                }
            }
            return response ?: throw IOException()
        }

        // Same two-attempt pattern, falling back to reserveBaseSecurityURL.
        if (checkProduct() && request.b.d == j_2.b(HttpConstant.Ali_SECURITY).d) {
            var count = 0
            var response: u_2? = doRequest(chain, request)
            while (response == null || response.a >= 500) {
                if (count < 1) {
                    (response as? Closeable)?.close()
                    val url = j_2.b(HttpConstant.reserveBaseSecurityURL)
                    val httpUrl = request.b.a().w(url.b).s(url.d).v(url.e).u(request.b.f).r()
                    request.b = httpUrl
                    response = doRequest(chain, request);
                    count++
                } else {
                    break
                }
            }
            return response ?: throw IOException()
        }
        // Unmatched hosts, and non-product builds outside the logging host, go through once
        // without doRequest, so any exception reaches the caller.
        return chain.a(request)
    }
}
