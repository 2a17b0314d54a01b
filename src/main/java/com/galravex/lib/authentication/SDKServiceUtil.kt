package com.galravex.lib.authentication

import java.util.ServiceLoader

/**
 * The optional SDK modules (login, pay, tripartite, APM, security, RTC view) found on the class path through
 * [ServiceLoader]; null for a module that is not there.
 */
object SDKServiceUtil {

    /**
     * A fresh ServiceLoader each call, so every getter scans again and builds a new provider
     * instance. Keep the result if one instance is needed.
     */
    private fun <T> load(type: Class<T>): T? = try {
        // Only the first provider counts when several are registered.
        ServiceLoader.load(type, type.classLoader).firstOrNull()
    } catch (e: Throwable) {
        // Catches Throwable, so a broken or partly present module gives null rather than a crash.
        null
    }

    @JvmStatic
    fun getApmService(): ApmModuleInterface? = load(ApmModuleInterface::class.java)

    @JvmStatic
    fun getLoginService(): LoginModuleInterface? = load(LoginModuleInterface::class.java)

    @JvmStatic
    fun getPayService(): PayModuleInterface? = load(PayModuleInterface::class.java)

    @JvmStatic
    fun getRTCViewService(): RTCViewModuleInterface? = load(RTCViewModuleInterface::class.java)

    @JvmStatic
    fun getSecurityService(): SecurityModuleInterface? = load(SecurityModuleInterface::class.java)

    @JvmStatic
    fun getTripartiteService(): TripartiteModuleInterface? = load(TripartiteModuleInterface::class.java)
}
