/*
 * Supplies a fixed set of service base URLs for each environment name. getConfig checks env
 * against "check" and "pre" and returns one of three hardcoded DomainConfig tables. A null env
 * counts as "product", and every string other than "check" or "pre" gets the production table. The
 * object keeps no state and builds a new DomainConfig on each call, so callers may call it in any
 * order. The first eleven fields, privacyUrl through ipUrl, hold the same values in all three
 * tables. Of the fields from dataBaseUrl on, xqApmTaskUrl and xqUserBaseUrl_v6 are also constant,
 * and the rest vary by environment.
 */
package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * A singleton with no fields that implements IDomainConfig. Each branch passes every field by
 * name, so changing a value for one environment means editing only that branch.
 */
object AgentCustomDomainConfig : IDomainConfig {
    /**
     * Picks a table only by comparing env as a string. The result depends on env alone, so
     * repeated calls with the same env give distinct instances that hold the same field values.
     */
    override fun getConfig(env: String?): DomainConfig {

        // Null is replaced by "product" before matching, so null and "product" both reach the else
        // branch. Matching is case-sensitive, so "Check", or "pre" with a trailing space, also
        // falls through to production without any error.
        return when (env ?: "product") {

            "check" -> {
                // Check table: in both this table and the others, dataBaseUrl and promotionDataUrl
                // share one host. The dp and xq endpoints point at hosts that differ from both the
                // pre and production tables.
                DomainConfig(
                    privacyUrl = "https://legal.alpha.example/Privacy.html?game_id=2",
                    agreementUrl = "https://legal.alpha.example/register.html?game_id=2",
                    childrenUrl = "https://legal.alpha.example/children.html?game_id=2",
                    disclosureUrl = "https://legal.alpha.example/tripartite.html?game_id=2",
                    userBaseUrl = "https://account.gamma.example",
                    payBaseUrl = "https://billing.gamma.example",
                    rechargeUrl = "https://billing.gamma.example",
                    promotionBaseUrl = "https://gateway.beta.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "https://203.0.113.10/xy.txt",

                    dataBaseUrl = "https://metrics-qa.alpha.example",
                    promotionDataUrl = "https://metrics-qa.alpha.example",
                    dpBaseUrl = "https://gateway-qa.alpha.example",
                    xqUserBaseUrl = "https://account-qa.delta.example",
                    xqPayBaseUrl = "https://billing-qa.delta.example",
                    xqRechargeUrl = "https://billing-qa.delta.example",
                    xqPhotonUrl = "https://audio-qa.alpha.example",
                    xqPushUrl = "https://notify-qa.alpha.example",
                    xqAdUrl = "https://banner-qa.alpha.example",
                    xqApmBaseUrl = "https://campaign-qa.zeta.example",
                    xqApmTaskUrl = "https://assist.delta.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
            "pre"/*预发布环境*/ -> {
                // Pre table: xqPhotonUrl and xqApmBaseUrl are empty strings here, while check and
                // production give each of them a URL. The other dp and xq hosts differ from those
                // in both other tables.
                DomainConfig(
                    privacyUrl = "https://legal.alpha.example/Privacy.html?game_id=2",
                    agreementUrl = "https://legal.alpha.example/register.html?game_id=2",
                    childrenUrl = "https://legal.alpha.example/children.html?game_id=2",
                    disclosureUrl = "https://legal.alpha.example/tripartite.html?game_id=2",
                    userBaseUrl = "https://account.gamma.example",
                    payBaseUrl = "https://billing.gamma.example",
                    rechargeUrl = "https://billing.gamma.example",
                    promotionBaseUrl = "https://gateway.beta.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "https://203.0.113.10/xy.txt",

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
                // Production table, reached by null, by "product" and by any unrecognized env.
                // Example: getConfig("release") returns this table, so a misspelled environment
                // name selects production endpoints with no error.
                DomainConfig(
                    privacyUrl = "https://legal.alpha.example/Privacy.html?game_id=2",
                    agreementUrl = "https://legal.alpha.example/register.html?game_id=2",
                    childrenUrl = "https://legal.alpha.example/children.html?game_id=2",
                    disclosureUrl = "https://legal.alpha.example/tripartite.html?game_id=2",
                    userBaseUrl = "https://account.gamma.example",
                    payBaseUrl = "https://billing.gamma.example",
                    rechargeUrl = "https://billing.gamma.example",
                    promotionBaseUrl = "https://gateway.beta.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "https://203.0.113.10/xy.txt",

                    dataBaseUrl = "https://events.alpha.example",
                    promotionDataUrl = "https://events.alpha.example",
                    dpBaseUrl = "https://gateway.alpha.example",
                    xqUserBaseUrl = "https://account.epsilon.example",
                    xqPayBaseUrl = "https://billing.epsilon.example",
                    xqRechargeUrl = "https://billing.epsilon.example",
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
