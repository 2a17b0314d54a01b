/*
 * Holds the legal-page URLs and every host URL that one domain environment uses, as mutable
 * properties of a data class, so copies, equality and later edits work field by field. The
 * companion's invoke lets callers build an instance under a second set of parameter names. Each of
 * those names is mapped onto one property, and the mapping is not one-to-one by wording. Code that
 * builds a config therefore has to match parameters by name, not by what the property is called.
 */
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
) {

    /**
     * Calling DomainConfig(...) with these names runs invoke, which renames each argument onto a
     * property, so check the mapping before adding a host. For example, xqUserBaseUrl_v6 lands in
     * reserveURL, dpBaseUrl lands in appraisalUrl, promotionDataUrl lands in statisticsBackUpUrl,
     * xqApmBaseUrl lands in baseURLProm and xqApmTaskUrl lands in aliSecurity, while userBaseUrl
     * fills reserveBaseURL and xqUserBaseUrl fills baseURL.
     */
    companion object {
        /**
         * The configs' set of names: legal pages; the reserve hosts (the same in every environment); the statistics,
         * auth (dp), user, pay, recharge, voice, push, ad, promotion and security hosts of the environment; the IP lookup.
         */
        operator fun invoke(
            privacyUrl: String, agreementUrl: String, childrenUrl: String, disclosureUrl: String,
            userBaseUrl: String, payBaseUrl: String, rechargeUrl: String, promotionBaseUrl: String, photonUrl: String,
            apmBaseUrl: String, ipUrl: String,
            dataBaseUrl: String, promotionDataUrl: String, dpBaseUrl: String,
            xqUserBaseUrl: String, xqPayBaseUrl: String, xqRechargeUrl: String, xqPhotonUrl: String, xqPushUrl: String,
            xqAdUrl: String, xqApmBaseUrl: String, xqApmTaskUrl: String, xqUserBaseUrl_v6: String
        ) = DomainConfig(
            userPrivacy = privacyUrl, userResignPrivacy = agreementUrl, childrenPrivacy = childrenUrl,
            thirdListPrivacy = disclosureUrl,
            reserveBaseURL = userBaseUrl, reserveBasePayURL = payBaseUrl, reserveBaseUnionPayURL = rechargeUrl,
            reserveBaseAppraisalURL = promotionBaseUrl, reserveBaseVoiceURL = photonUrl, reserveBaseSecurityURL = apmBaseUrl,
            reserveURL = xqUserBaseUrl_v6,
            statisticsUrl = dataBaseUrl, statisticsBackUpUrl = promotionDataUrl, appraisalUrl = dpBaseUrl,
            baseURL = xqUserBaseUrl, baseURLPay = xqPayBaseUrl, baseURLUnionPay = xqRechargeUrl, voiceUrl = xqPhotonUrl,
            baseURLPush = xqPushUrl, baseURLTripartite = xqAdUrl, baseURLProm = xqApmBaseUrl, aliSecurity = xqApmTaskUrl,
            ipUrl = ipUrl
        )
    }
}
