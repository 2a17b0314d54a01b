/*
 * Declares the security module's device id lookup, setup and exit.
 */
package com.galravex.lib.authentication

import android.content.Context

/**
 * 安全模块接口
 */
interface SecurityModuleInterface {
    fun getSMDeviceId(): String?

    /**
     * 安全模块初始化
     */
    fun securityModuleInit(context: Context)
    fun exit()
}
