package com.galravex.lib.authentication

import android.app.Activity
import android.content.Context

/**
 * 登录模块接口
 */
interface LoginModuleInterface {
    /**
     * 登录模块初始化
     */
    fun loginModuleInit(context: Context, initModule: Int)

    /**
     * 登录模块退出
     */
    fun exit()
    /** 登录模块切换前台 界面  */
    fun onResume(activity: Activity)
    /** 登录模块切换后台  */
    fun onPause()

    /** 注销  */
    fun logout()
    /** 获取用户userName */
    fun getUserUserName(): String
    /** 获取用户Id */
    fun getUserId(): String
}
