/*
 * Resolves an environment name to one of three hardcoded DomainConfig tables. A null env is read
 * as "product"; "check" and "pre" are matched exactly, and anything else yields the production
 * table. Each call creates a new DomainConfig and the object shares no state, so calls can happen
 * in any order. userBaseUrl through ipUrl stay fixed across all three tables. The check table
 * matches DefaultDomainConfig's check table field for field, including its legal URLs. The pre and
 * production tables use a different legal host and a different game_id value.
 */
package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * A stateless singleton implementing IDomainConfig. Values are passed by parameter name, so an
 * edit to one environment leaves the other branches unchanged.
 */
object ReXueJiangHuOneDomainConfig : IDomainConfig {
    /**
     * Chooses the table by string equality on env alone, and returns a new instance carrying the
     * same values for the same env.
     */
    override fun getConfig(env: String?): DomainConfig {

        // The elvis operator maps null to "product", which only the else branch accepts. For
        // example, getConfig(null) and getConfig("staging") both return the production table.
        return when (env ?: "product") {

            "check" -> {
                // Check table: its data, dp and xq fields use hosts distinct from both other
                // tables. In this table and in the production table, xqRechargeUrl sits on a
                // different host from xqPayBaseUrl.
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
                // Pre table: unlike several other config objects, this table has no empty strings.
                // dataBaseUrl, promotionDataUrl, xqAdUrl, xqApmBaseUrl and xqApmTaskUrl equal the
                // production values, while the dp, user, pay, photon and push xq fields point at
                // hosts separate from production.
                DomainConfig(
                    privacyUrl = "https://legal.rho.example/Privacy.html?game_id=21",
                    agreementUrl = "https://legal.rho.example/register.html?game_id=21",
                    childrenUrl = "https://legal.rho.example/children.html?game_id=21",
                    disclosureUrl = "https://legal.rho.example/tripartite.html?game_id=21",
                    userBaseUrl = "https://account.beta.example",
                    payBaseUrl = "https://billing.beta.example",
                    rechargeUrl = "https://billing.beta.example",
                    promotionBaseUrl = "https://gateway.beta.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "https://203.0.113.10/mir.txt",

                    dataBaseUrl = "https://events.alpha.example",
                    promotionDataUrl = "https://events.alpha.example",
                    dpBaseUrl = "https://gateway-staging.rho.example",
                    xqUserBaseUrl = "https://account-staging.rho.example",
                    xqPayBaseUrl = "https://billing-staging.rho.example",
                    xqRechargeUrl = "https://billing-staging.rho.example",
                    xqPhotonUrl = "https://audio-staging.rho.example",
                    xqPushUrl = "https://notify-staging.rho.example",
                    xqAdUrl = "https://banner.alpha.example",
                    xqApmBaseUrl = "https://campaign.eta.example",
                    xqApmTaskUrl = "https://assist.rho.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
            else/*正式环境*/ -> {
                // Production table, returned for null, "product" and any env not matched above. A
                // misspelled environment name therefore resolves here silently.
                DomainConfig(
                    privacyUrl = "https://legal.rho.example/Privacy.html?game_id=21",
                    agreementUrl = "https://legal.rho.example/register.html?game_id=21",
                    childrenUrl = "https://legal.rho.example/children.html?game_id=21",
                    disclosureUrl = "https://legal.rho.example/tripartite.html?game_id=21",
                    userBaseUrl = "https://account.beta.example",
                    payBaseUrl = "https://billing.beta.example",
                    rechargeUrl = "https://billing.beta.example",
                    promotionBaseUrl = "https://gateway.beta.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.beta.example",
                    ipUrl = "https://203.0.113.10/mir.txt",

                    dataBaseUrl = "https://events.alpha.example",
                    promotionDataUrl = "https://events.alpha.example",
                    dpBaseUrl = "https://gateway.rho.example",
                    xqUserBaseUrl = "https://account.rho.example",
                    xqPayBaseUrl = "https://billing.rho.example",
                    xqRechargeUrl = "https://billing.rho.example",
                    xqPhotonUrl = "https://audio.rho.example",
                    xqPushUrl = "https://notify.rho.example",
                    xqAdUrl = "https://banner.alpha.example",
                    xqApmBaseUrl = "https://campaign.eta.example",
                    xqApmTaskUrl = "https://assist.rho.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
        }
    }
}
