package com.galravex.statistics.listener

/**
 * @des sdk初始化回调监听
 */
interface IInitCallback{

    /**
     * 初始化成功
     */
    fun initSuccess()

    /**
     * 初始化失败
     * code错误码
     */
    fun initError(code:Int, message:String)
}
