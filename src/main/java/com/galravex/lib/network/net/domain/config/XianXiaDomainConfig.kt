/*
 * Provides one hardcoded DomainConfig per environment name. getConfig treats a null env as
 * "product", matches "check" and "pre", and sends every other string to the production table. The
 * object stores nothing, and each call builds a new DomainConfig. privacyUrl through ipUrl, plus
 * dataBaseUrl and promotionDataUrl, are the same in all three tables. ipUrl is an empty string in
 * every table here, and xqApmBaseUrl is empty in both check and pre.
 */
package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * A singleton implementing IDomainConfig, with no fields. Each branch names every DomainConfig
 * field, so the three tables can be edited independently.
 */
object XianXiaDomainConfig : IDomainConfig {
    /**
     * The returned values depend on env alone. Repeated calls with one env produce distinct
     * instances with equal field values.
     */
    override fun getConfig(env: String?): DomainConfig {

        // Null becomes "product" before matching. Matching is exact and case-sensitive, so for
        // example "Pre" or "prod" gets the production table.
        return when (env ?: "product") {

            "check" -> {
                // Check table: the dp, xq user, pay and recharge fields use hosts distinct from
                // pre and production. xqRechargeUrl is on a different host from xqPayBaseUrl, and
                // both xqApmBaseUrl and ipUrl are empty strings.
                DomainConfig(
                    privacyUrl = "https://legal.kappa.example/Privacy.html?game_id=12",
                    agreementUrl = "https://legal.kappa.example/register.html?game_id=12",
                    childrenUrl = "https://legal.kappa.example/children.html?game_id=12",
                    disclosureUrl = "https://legal.kappa.example/tripartite.html?game_id=12",
                    userBaseUrl = "https://account.lambda.example",
                    payBaseUrl = "https://billing.lambda.example",
                    rechargeUrl = "https://billing.lambda.example",
                    promotionBaseUrl = "https://gateway.lambda.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "",

                    dataBaseUrl = "https://events.mu.example",
                    promotionDataUrl = "https://events.mu.example",
                    dpBaseUrl = "https://gateway-qa1.alpha.example",
                    xqUserBaseUrl = "https://account-qa1.theta.example",
                    xqPayBaseUrl = "https://billing-qa1.theta.example",
                    xqRechargeUrl = "https://billing-qa1.iota.example",
                    xqPhotonUrl = "https://audio-qa1.alpha.example",
                    xqPushUrl = "https://notify-qa.alpha.example",
                    xqAdUrl = "https://banner-qa.kappa.example",
                    xqApmBaseUrl = "",
                    xqApmTaskUrl = "https://assist.delta.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
            "pre"/*预发布环境*/ -> {
                // Pre table: xqPhotonUrl, xqApmBaseUrl and ipUrl are all empty strings here. The
                // dp and most xq fields use hosts separate from both check and production.
                DomainConfig(
                    privacyUrl = "https://legal.kappa.example/Privacy.html?game_id=12",
                    agreementUrl = "https://legal.kappa.example/register.html?game_id=12",
                    childrenUrl = "https://legal.kappa.example/children.html?game_id=12",
                    disclosureUrl = "https://legal.kappa.example/tripartite.html?game_id=12",
                    userBaseUrl = "https://account.lambda.example",
                    payBaseUrl = "https://billing.lambda.example",
                    rechargeUrl = "https://billing.lambda.example",
                    promotionBaseUrl = "https://gateway.lambda.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "",

                    dataBaseUrl = "https://events.mu.example",
                    promotionDataUrl = "https://events.mu.example",
                    dpBaseUrl = "https://gateway-staging.alpha.example",
                    xqUserBaseUrl = "https://account-staging.delta.example",
                    xqPayBaseUrl = "https://billing-staging.delta.example",
                    xqRechargeUrl = "https://billing-staging.delta.example",
                    xqPhotonUrl = "",
                    xqPushUrl = "https://notify-staging.alpha.example",
                    xqAdUrl = "https://banner-staging.kappa.example",
                    xqApmBaseUrl = "",
                    xqApmTaskUrl = "https://assist.delta.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
            else/*正式环境*/ -> {
                // Production table, reached by null, "product" and any unrecognized env. Only
                // ipUrl is empty here, and xqApmBaseUrl uses a host seen in no other table of this
                // object.
                DomainConfig(
                    privacyUrl = "https://legal.kappa.example/Privacy.html?game_id=12",
                    agreementUrl = "https://legal.kappa.example/register.html?game_id=12",
                    childrenUrl = "https://legal.kappa.example/children.html?game_id=12",
                    disclosureUrl = "https://legal.kappa.example/tripartite.html?game_id=12",
                    userBaseUrl = "https://account.lambda.example",
                    payBaseUrl = "https://billing.lambda.example",
                    rechargeUrl = "https://billing.lambda.example",
                    promotionBaseUrl = "https://gateway.lambda.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "",

                    dataBaseUrl = "https://events.mu.example",
                    promotionDataUrl = "https://events.mu.example",
                    dpBaseUrl = "https://gateway.mu.example",
                    xqUserBaseUrl = "https://account.mu.example",
                    xqPayBaseUrl = "https://billing.mu.example",
                    xqRechargeUrl = "https://billing.mu.example",
                    xqPhotonUrl = "https://audio.alpha.example",
                    xqPushUrl = "https://notify.alpha.example",
                    xqAdUrl = "https://banner.lambda.example",
                    xqApmBaseUrl = "https://campaign-z.eta.example",
                    xqApmTaskUrl = "https://assist.delta.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
        }
    }
}
