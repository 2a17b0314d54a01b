/*
 * Maps an environment name to one of three hardcoded DomainConfig tables of service base URLs.
 * getConfig replaces a null env with "product", matches "check" and "pre", and gives every other
 * string the production table. No state is kept, and each call constructs a fresh DomainConfig.
 * userBaseUrl through ipUrl are the same in all three tables. The four legal URLs are shared by
 * pre and production, but check uses a different host for them. The pre and production tables
 * differ only in xqPhotonUrl, so most production endpoint changes need to be made twice.
 */
package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * A singleton implementing IDomainConfig, with no fields. Every branch sets each DomainConfig
 * field by name.
 */
object ReXueJiangHuDomainConfig : IDomainConfig {
    /**
     * The result depends only on env. Calls with the same env return separate instances with
     * identical values.
     */
    override fun getConfig(env: String?): DomainConfig {

        // Null becomes "product" before matching. Because matching is exact and case-sensitive,
        // "PRE" and any unknown value take the else branch just as "product" does.
        return when (env ?: "product") {

            "check" -> {
                // Check table: the legal URLs use a different host from the pre and production
                // tables, but keep the same game_id query value. The data, push and ad endpoints
                // use hosts of their own, while dpBaseUrl and xqApmTaskUrl match those in the
                // other two tables.
                DomainConfig(
                    privacyUrl = "https://legal.kappa.example/Privacy.html?game_id=13",
                    agreementUrl = "https://legal.kappa.example/register.html?game_id=13",
                    childrenUrl = "https://legal.kappa.example/children.html?game_id=13",
                    disclosureUrl = "https://legal.kappa.example/tripartite.html?game_id=13",
                    userBaseUrl = "https://account.nu.example",
                    payBaseUrl = "https://billing.nu.example",
                    rechargeUrl = "https://billing.nu.example",
                    promotionBaseUrl = "https://gateway.nu.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.nu.example",
                    ipUrl = "https://203.0.113.10/rx.txt",

                    dataBaseUrl = "https://events.xi.example",
                    promotionDataUrl = "https://events.xi.example",
                    dpBaseUrl = "https://gateway.omicron.example",
                    xqUserBaseUrl = "https://account.xi.example",
                    xqPayBaseUrl = "https://billing.xi.example",
                    xqRechargeUrl = "https://billing.xi.example",
                    xqPhotonUrl = "https://audio-qa.alpha.example",
                    xqPushUrl = "https://notify-qa.alpha.example",
                    xqAdUrl = "https://banner.xi.example",
                    xqApmBaseUrl = "https://campaign-b.eta.example",
                    xqApmTaskUrl = "https://assist.omicron.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
            "pre"/*预发布环境*/ -> {
                // Pre table: it matches the production table in every field except xqPhotonUrl,
                // which is an empty string here. A change to any other production field usually
                // needs the same edit in this branch.
                DomainConfig(
                    privacyUrl = "http://legal.zeta.example/Privacy.html?game_id=13",
                    agreementUrl = "http://legal.zeta.example/register.html?game_id=13",
                    childrenUrl = "http://legal.zeta.example/children.html?game_id=13",
                    disclosureUrl = "http://legal.zeta.example/tripartite.html?game_id=13",
                    userBaseUrl = "https://account.nu.example",
                    payBaseUrl = "https://billing.nu.example",
                    rechargeUrl = "https://billing.nu.example",
                    promotionBaseUrl = "https://gateway.nu.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.nu.example",
                    ipUrl = "https://203.0.113.10/rx.txt",

                    dataBaseUrl = "https://events.omicron.example",
                    promotionDataUrl = "https://events.omicron.example",
                    dpBaseUrl = "https://gateway.omicron.example",
                    xqUserBaseUrl = "https://account.omicron.example",
                    xqPayBaseUrl = "https://billing.omicron.example",
                    xqRechargeUrl = "https://billing.omicron.example",
                    xqPhotonUrl = "",
                    xqPushUrl = "https://notify.alpha.example",
                    xqAdUrl = "https://banner.omicron.example",
                    xqApmBaseUrl = "https://campaign.pi.example",
                    xqApmTaskUrl = "https://assist.omicron.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
            else/*正式环境*/ -> {
                // Production table, reached by null, "product" and every unrecognized env. For
                // example, getConfig("release") returns these values with no error raised.
                DomainConfig(
                    privacyUrl = "http://legal.zeta.example/Privacy.html?game_id=13",
                    agreementUrl = "http://legal.zeta.example/register.html?game_id=13",
                    childrenUrl = "http://legal.zeta.example/children.html?game_id=13",
                    disclosureUrl = "http://legal.zeta.example/tripartite.html?game_id=13",
                    userBaseUrl = "https://account.nu.example",
                    payBaseUrl = "https://billing.nu.example",
                    rechargeUrl = "https://billing.nu.example",
                    promotionBaseUrl = "https://gateway.nu.example",
                    photonUrl = "https://audio.beta.example",
                    apmBaseUrl = "https://assist.nu.example",
                    ipUrl = "https://203.0.113.10/rx.txt",

                    dataBaseUrl = "https://events.omicron.example",
                    promotionDataUrl = "https://events.omicron.example",
                    dpBaseUrl = "https://gateway.omicron.example",
                    xqUserBaseUrl = "https://account.omicron.example",
                    xqPayBaseUrl = "https://billing.omicron.example",
                    xqRechargeUrl = "https://billing.omicron.example",
                    xqPhotonUrl = "https://audio.alpha.example",
                    xqPushUrl = "https://notify.alpha.example",
                    xqAdUrl = "https://banner.omicron.example",
                    xqApmBaseUrl = "https://campaign.pi.example",
                    xqApmTaskUrl = "https://assist.omicron.example",
                    xqUserBaseUrl_v6 = "https://account6.delta.example"
                )
            }
        }
    }
}
