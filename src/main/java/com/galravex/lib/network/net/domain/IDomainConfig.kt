/*
 * Gives a DomainConfig for an environment name; Kotlin callers may leave env out, and it is then
 * null.
 */
package com.galravex.lib.network.net.domain

interface IDomainConfig {
    fun getConfig(env: String? = null): DomainConfig
}
