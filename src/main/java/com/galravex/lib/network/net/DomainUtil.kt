/*
 * Fills the shared fields of HttpConstant with host addresses. HttpConstant.SDK_DOMAIN picks one
 * of two domain sets, and BuildConfig.SERVER_ADDRESS then picks one of three environments within
 * that set. domainConfig is the only public entry and writes over earlier values on every call.
 * StatisInterceptor compares request hosts against these fields and retries against the reserve
 * ones.
 */
package com.galravex.lib.network.net

/**
 * Holds no state of its own; every value it writes lives in HttpConstant.
 */
object DomainUtil {

    /**
     * 配置接口大本营域名
     */
    private fun initialDomain() {
        /*
         * 备用域名
         */
        HttpConstant.reserveBaseURL = "https://user-reserve.alpha.example"
        //支付备用接口地址
        HttpConstant.reserveBasePayURL = "https://pay-reserve.alpha.example"
        // The reserve hosts are written before the when, so they are the same for every
        // SERVER_ADDRESS branch and form StatisInterceptor's single retry target.
        HttpConstant.reserveBaseAppraisalURL = "https://api-reserve.alpha.example"
        HttpConstant.reserveBaseVoiceURL = "https://voice-reserve.alpha.example"
        HttpConstant.reserveBaseUnionPayURL = "https://pay-reserve.alpha.example"
        HttpConstant.reserveBaseSecurityURL = "https://security-reserve.alpha.example"
        // Only "check" and "pre" are matched by name; any other value, unknown strings included,
        // falls to the else branch and gets the production hosts.
        when (BuildConfig.SERVER_ADDRESS) {
            "check" -> {
                HttpConstant.statisticsUrl = "https://track-test.beta.example"
                HttpConstant.statisticsBackUpUrl = "https://track-test.beta.example"
                HttpConstant.appraisalUrl = "https://api-test.beta.example"
                //用户接口测试地址
                HttpConstant.baseURL = "https://user-test.gamma.example"
                //支付接口测试地址
                HttpConstant.baseURL_pay = "https://pay-test.gamma.example"
                HttpConstant.baseURL_union_pay = "https://pay-test.delta.example"
                HttpConstant.voiceUrl = "https://voice-test.beta.example"
                HttpConstant.baseURL_push = "https://push-test.beta.example"
                // baseURL_tripartite is written only here, in initialDomain; xianXiaDomain never
                // touches it.
                HttpConstant.baseURL_tripartite = "https://ad-test.beta.example"
            }
            "pre" -> {
                HttpConstant.statisticsUrl = "https://log-pre.beta.example"
                HttpConstant.statisticsBackUpUrl = "https://log-pre.beta.example"
                HttpConstant.appraisalUrl = "https://api-pre.beta.example"
                //预上线接口域名
                HttpConstant.baseURL = "https://user-pre.epsilon.example"
                //预上线支付接口域名
                HttpConstant.baseURL_pay = "https://pay-pre.epsilon.example"
                HttpConstant.baseURL_union_pay = "https://pay-pre.epsilon.example"
                HttpConstant.voiceUrl = ""
                HttpConstant.baseURL_push = "https://push-pre.beta.example"
                HttpConstant.baseURL_tripartite = "https://ad-pre.beta.example"
            }
            else -> {
                HttpConstant.statisticsUrl = "https://log.beta.example"
                HttpConstant.statisticsBackUpUrl = "https://log.beta.example"
                HttpConstant.appraisalUrl = "https://api.beta.example"
                HttpConstant.baseURL = "https://user.epsilon.example"
                HttpConstant.baseURL_pay = "https://pay.epsilon.example"
                HttpConstant.baseURL_union_pay = "https://pay.delta.example"
                HttpConstant.voiceUrl = "https://voice.beta.example"
                HttpConstant.baseURL_push = "https://push.beta.example"
                HttpConstant.baseURL_tripartite = "https://ad.beta.example"
            }
        }
    }

    /**
     * SDK_DOMAIN 为 "1" 时的域名配置
     */
    private fun xianXiaDomain() {
        /*
         * 隐私协议地址
         */
        HttpConstant.user_privacy = "https://privacy.zeta.example/Privacy.html?game_id=12"
        // The four privacy page fields are written only in this domain set; initialDomain leaves
        // them at whatever value they already held.
        HttpConstant.user_resign_privacy = "https://privacy.zeta.example/register.html?game_id=12"
        HttpConstant.children_privacy = "https://privacy.zeta.example/children.html?game_id=12"
        HttpConstant.third_list_privacy = "https://privacy.zeta.example/tripartite.html?game_id=12"
        //备用域名
        HttpConstant.reserveBaseURL = "https://user.zeta.example"
        //支付备用接口地址
        HttpConstant.reserveBasePayURL = "https://pay.zeta.example"
        // Voice and security reserve hosts are the same as in initialDomain, while the user, pay
        // and appraisal reserves differ.
        HttpConstant.reserveBaseAppraisalURL = "https://api.zeta.example"
        HttpConstant.reserveBaseVoiceURL = "https://voice-reserve.alpha.example"
        HttpConstant.reserveBaseUnionPayURL = "https://pay.zeta.example"
        HttpConstant.reserveBaseSecurityURL = "https://security-reserve.alpha.example"
        // Same environment rule as initialDomain: anything other than "check" or "pre" takes the
        // else branch.
        when (BuildConfig.SERVER_ADDRESS) {
            "check" -> {
                HttpConstant.statisticsUrl = "https://log.eta.example"
                HttpConstant.statisticsBackUpUrl = "https://log.eta.example"
                HttpConstant.appraisalUrl = "https://api-test1.beta.example"
                //用户接口测试地址
                HttpConstant.baseURL = "https://user-test1.gamma.example"
                //支付接口测试地址
                HttpConstant.baseURL_pay = "https://pay-test1.gamma.example"
                HttpConstant.baseURL_union_pay = "https://pay-test1.delta.example"
                HttpConstant.voiceUrl = "https://voice-test1.beta.example"
                // No branch here sets baseURL_tripartite, so it keeps the value it had before this
                // call.
                HttpConstant.baseURL_push = "https://push-test.beta.example"
            }
            "pre" -> {
                HttpConstant.statisticsUrl = "https://log.eta.example"
                HttpConstant.statisticsBackUpUrl = "https://log.eta.example"
                HttpConstant.appraisalUrl = "https://api-pre.beta.example"
                //预上线接口域名
                HttpConstant.baseURL = "https://user-pre.epsilon.example"
                //预上线支付接口域名
                HttpConstant.baseURL_pay = "https://pay-pre.epsilon.example"
                HttpConstant.baseURL_union_pay = "https://pay-pre.epsilon.example"
                HttpConstant.voiceUrl = ""
                HttpConstant.baseURL_push = "https://push-pre.beta.example"
            }
            else -> {
                HttpConstant.statisticsUrl = "https://log.eta.example"
                HttpConstant.statisticsBackUpUrl = "https://log.eta.example"
                HttpConstant.appraisalUrl = "https://api.eta.example"
                HttpConstant.baseURL = "https://user.eta.example"
                HttpConstant.baseURL_pay = "https://pay.eta.example"
                // In this branch baseURL_pay and baseURL_union_pay share one host, so
                // StatisInterceptor's pay branch matches first and falls back to
                // reserveBasePayURL, which this function sets to the same host as
                // reserveBaseUnionPayURL.
                HttpConstant.baseURL_union_pay = "https://pay.eta.example"
                HttpConstant.voiceUrl = "https://voice.beta.example"
                HttpConstant.baseURL_push = "https://push.beta.example"
            }
        }
    }

    /**
     * Must run before StatisInterceptor reads HttpConstant for its host matching to see the values
     * chosen here.
     */
    fun domainConfig() {
        when (HttpConstant.SDK_DOMAIN) {
            "0" -> {
                initialDomain()
            }
            "1" -> {
                xianXiaDomain()
            }
            else -> {
                // Any value besides "0" and "1" also uses initialDomain; for example, "2" gives
                // the same result as "0".
                initialDomain()
            }
        }
    }

}
