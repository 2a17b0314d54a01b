package com.galravex.lib.authentication

import android.content.Context
import app.http.EventListener as HttpEventListener

/**
 * 性能模块接口
 * 用于性能上报(APM)
 */
interface ApmModuleInterface {
    /** 性能模块预初始化 */
    fun apmModulePreInit()

    /**
     * 性能模块初始化
     */
    fun apmModuleInit(context: Context, initModule: Int, appType: Int, mainIsmView: Int)

    /**
     * 设置性能配置
     */
    fun setApmOptions(key: String, value: String)

    /** 获取网络请求监听工厂 */
    fun getURLHttpListener(): HttpEventListener.EventListenerFactory

    /** 性能卸载  */
    fun exit()
}
