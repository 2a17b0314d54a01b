package com.galravex.lib.authentication

import android.content.Context

/**
 * 支付模块接口
 */
interface PayModuleInterface {
    /** 支付模块初始化 */
    fun payModuleInit(context: Context, initModule: Int)

    /** 支付模块退出 */
    fun exit()
}
