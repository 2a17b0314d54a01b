/*
 * Maps each string code to a DomainType through a lookup table built once from the enum.
 */
package com.galravex.lib.network.net.domain

/**
 * 描述：域名类型
 * @property value String 区分游戏域名的类型
 */
enum class DomainType(val value: String) {
    DEFAULT("0"), XIAN_XIA("1"), RE_XUE_JIANG_HU("2"), AGENT_CUSTOM("3"), RE_XUE_JIANG_HU_ONE("4");

    companion object {
        private val map = values().associateBy {
            it.value
        }

        /**
         * Unknown codes, e.g. "9", fall back to DEFAULT.
         */
        fun fromValue(value: String) = map[value] ?: DEFAULT
    }
}
