/*
 * Returns one of three hardcoded DomainConfig tables, chosen by environment name. getConfig treats
 * a null env as "product", matches "check" and "pre" exactly, and sends every other string to the
 * production table. The object holds no state and constructs a new DomainConfig per call, so no
 * call order is required. privacyUrl through ipUrl carry identical values in all three tables, and
 * only the data, dp and xq fields change between environments. The check table here matches
 * ReXueJiangHuOneDomainConfig's check table field for field, so editing one does not update the
 * other.
 */
package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * A stateless singleton implementing IDomainConfig. Its branches name every DomainConfig field
 * explicitly, so a changed value affects only the branch that sets it.
 */
object DefaultDomainConfig : IDomainConfig {
    /**
     * Builds the result only from the env string. The same env always yields the same field
     * values, though each call returns a separate instance.
     */
    override fun getConfig(env: String?): DomainConfig {

        // The elvis operator turns null into "product", which matches neither "check" nor "pre".
        // For example, both getConfig(null) and getConfig("product") end in the else branch. The
        // comparison is case-sensitive.
        return when (env ?: "product") {

            "check" -> {
                // Check table: in this table and in production, xqRechargeUrl uses a different
                // host from xqPayBaseUrl. The pre table puts both on the same host, so these two
                // fields cannot be assumed to share a base.
                DomainConfig(
                    privacyUrl = "https://legal.alpha.example/Privacy.html?game_id=2",
                    agreementUrl = "https://legal.alpha.example/register.html?game_id=2",
                    childrenUrl = "https://legal.alpha.example/children.html?game_id=2",
                    disclosureUrl = "https://legal.alpha.example/tripartite.html?game_id=2",
                    userBaseUrl = "https://account.beta.example",
                    payBaseUrl = "https://billing.beta.example",
                    rechargeUrl = "https://billing.beta.example",
                    promotionBaseUrl = "https://gateway.beta.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "https://203.0.113.10/mir.txt",

                    dataBaseUrl = "https://metrics-qa.alpha.example",
                    promotionDataUrl = "https://metrics-qa.alpha.example",
                    dpBaseUrl = "https://gateway-qa.alpha.example",
                    xqUserBaseUrl = "https://account-qa.theta.example",
                    xqPayBaseUrl = "https://billing-qa.theta.example",
                    xqRechargeUrl = "https://billing-qa.iota.example",
                    xqPhotonUrl = "https://audio-qa.alpha.example",
                    xqPushUrl = "https://notify-qa.alpha.example",
                    xqAdUrl = "https://banner-qa.alpha.example",
                    xqApmBaseUrl = "https://campaign-qa.zeta.example",
                    xqApmTaskUrl = "https://assist.delta.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
            "pre"/*预发布环境*/ -> {
                // Pre table: xqPhotonUrl and xqApmBaseUrl are empty strings in this branch only.
                // Check and production give each of them a URL, and the other dp and xq hosts
                // differ from both of those tables.
                DomainConfig(
                    privacyUrl = "https://legal.alpha.example/Privacy.html?game_id=2",
                    agreementUrl = "https://legal.alpha.example/register.html?game_id=2",
                    childrenUrl = "https://legal.alpha.example/children.html?game_id=2",
                    disclosureUrl = "https://legal.alpha.example/tripartite.html?game_id=2",
                    userBaseUrl = "https://account.beta.example",
                    payBaseUrl = "https://billing.beta.example",
                    rechargeUrl = "https://billing.beta.example",
                    promotionBaseUrl = "https://gateway.beta.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "https://203.0.113.10/mir.txt",

                    dataBaseUrl = "https://events-staging.alpha.example",
                    promotionDataUrl = "https://events-staging.alpha.example",
                    dpBaseUrl = "https://gateway-staging.alpha.example",
                    xqUserBaseUrl = "https://account-staging.delta.example",
                    xqPayBaseUrl = "https://billing-staging.delta.example",
                    xqRechargeUrl = "https://billing-staging.delta.example",
                    xqPhotonUrl = "",
                    xqPushUrl = "https://notify-staging.alpha.example",
                    xqAdUrl = "https://banner-staging.alpha.example",
                    xqApmBaseUrl = "",
                    xqApmTaskUrl = "https://assist.delta.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
            else/*正式环境*/ -> {
                // Production table, returned for null, "product" and any env not matched above.
                // Example: getConfig("prod") lands here, so a wrong environment name selects
                // production endpoints without failing.
                DomainConfig(
                    privacyUrl = "https://legal.alpha.example/Privacy.html?game_id=2",
                    agreementUrl = "https://legal.alpha.example/register.html?game_id=2",
                    childrenUrl = "https://legal.alpha.example/children.html?game_id=2",
                    disclosureUrl = "https://legal.alpha.example/tripartite.html?game_id=2",
                    userBaseUrl = "https://account.beta.example",
                    payBaseUrl = "https://billing.beta.example",
                    rechargeUrl = "https://billing.beta.example",
                    promotionBaseUrl = "https://gateway.beta.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "https://203.0.113.10/mir.txt",

                    dataBaseUrl = "https://events.alpha.example",
                    promotionDataUrl = "https://events.alpha.example",
                    dpBaseUrl = "https://gateway.alpha.example",
                    xqUserBaseUrl = "https://account.delta.example",
                    xqPayBaseUrl = "https://billing.delta.example",
                    xqRechargeUrl = "https://billing.iota.example",
                    xqPhotonUrl = "https://audio.alpha.example",
                    xqPushUrl = "https://notify.alpha.example",
                    xqAdUrl = "https://banner.alpha.example",
                    xqApmBaseUrl = "https://campaign.eta.example",
                    xqApmTaskUrl = "https://assist.delta.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
        }
    }
}
