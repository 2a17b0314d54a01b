/*
 * Holds two process-wide Context references, the application context and an SDK context, with
 * @JvmStatic accessors for Java callers. Both are lateinit, so calling a getter before its setter
 * throws UninitializedPropertyAccessException.
 */
package com.galravex.lib

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object SDKContextHolder {

    private lateinit var mContext:Context;//SDK中Context保存至此

    private lateinit var applicationContext: Context;//取application的context

    //设置application的context
    @JvmStatic
    fun setApplicationContext(context: Context) {
        this.applicationContext = context
    }

    //返回application的context
    @JvmStatic
    fun getApplicationContext(): Context {
        return applicationContext
    }

    //设置SDK中要使用的context
    @JvmStatic
    fun setSDKContext(context: Context) {
        this.mContext = context
    }

    //获取SDK中要使用的context
    @JvmStatic
    fun getContext(): Context {
        return mContext
    }
}
