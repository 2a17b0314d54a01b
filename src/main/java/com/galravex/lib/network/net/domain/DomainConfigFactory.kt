/*
 * Chooses which DomainConfig the network layer uses. A fixed map ties each DomainType to an
 * IDomainConfig whose getConfig() yields the values. The caller either passes a type or lets it
 * come from HttpConstant.SDK_DOMAIN. Both routes fall back to DefaultDomainConfig when the type
 * has no entry.
 */
package com.galravex.lib.network.net.domain

import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.domain.config.AgentCustomDomainConfig
import com.galravex.lib.network.net.domain.config.DefaultDomainConfig
import com.galravex.lib.network.net.domain.config.ReXueJiangHuDomainConfig
import com.galravex.lib.network.net.domain.config.ReXueJiangHuOneDomainConfig
import com.galravex.lib.network.net.domain.config.XianXiaDomainConfig

/**
 * @Description 域名配置文件
 */
object DomainConfigFactory {

    /**
     * There are five entries, one per listed type; a DomainType added elsewhere but not here
     * silently resolves to the default config.
     */
    private val domainConfigMap: Map<DomainType, IDomainConfig> = mapOf(
        //默认域名
        DomainType.DEFAULT to DefaultDomainConfig,
        //仙侠域名
        DomainType.XIAN_XIA to XianXiaDomainConfig,
        //热血江湖域名
        DomainType.RE_XUE_JIANG_HU to ReXueJiangHuDomainConfig,
        //推广员单独定制域名
        DomainType.AGENT_CUSTOM to AgentCustomDomainConfig,
        //热血江湖域名（ONE）
        DomainType.RE_XUE_JIANG_HU_ONE to ReXueJiangHuOneDomainConfig,
    )

    /**
     * The map lookup is null for an unmapped type, so the elvis returns
     * DefaultDomainConfig.getConfig() instead.
     */
    fun getDomainConfig(domainType: DomainType): DomainConfig {
        return domainConfigMap[domainType]?.getConfig() ?: DefaultDomainConfig.getConfig()
    }

    /**
     * Reads HttpConstant.SDK_DOMAIN on every call and converts it with DomainType.fromValue; any
     * result without a map entry gets the default config.
     */
    fun getDomainConfig(): DomainConfig {
        return domainConfigMap[DomainType.fromValue(HttpConstant.SDK_DOMAIN)]?.getConfig()
            ?: DefaultDomainConfig.getConfig()
    }
}
