package com.galravex.lib.base.listener

/**
 * 通用的回调接口
 * @param T 返回的数据类型
 *
 */
interface CallBackListener<T> {

    /** 成功*/
    fun onSuccess(data: T)

    /** 失败 */
    fun onFailure(code: Int, message: String)
}
