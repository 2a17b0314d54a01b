package com.galravex.lib.authentication

import android.app.Activity
import android.view.View

/**
 * RTC模块接口
 */
interface RTCViewModuleInterface {
    /** 在线客服退出  */
    fun exit()

    /** 在线客服界面切换成前台  */
    fun onResume(activity: Activity)

    /** 在线客服界面切换成后台  */
    fun onPause()

    /** 更新RTCRoom当前界面  */
    fun updateRTCRoomView(viewType: Int)

    /** 销毁RTC创建的View  */
    fun destroyRTCRoomView()

    /**
     * 获取FloatView
     *
     * @return FloatView
     */
    fun getFloatContentView(activity: Activity): View?

    /** 设置FloatView当前显示状态（显示或者隐藏）  */
    fun setFloatContentViewVisibility(visibility: Int)

    /** 获取FloatView当前的状态（显示或者隐藏）  */
    fun getFloatContentViewVisibility(): Int?

    /**
     * 设置接入方的其他数据
     *
     * @param key
     * 数据的key
     * @param dataInfo
     * 传入接入方的其他数据
     */
    fun setMsgData(key: String, dataInfo: Map<String, Any>?)

    /** 显示oa顶层视图  */
    fun showFloatWindow(activity: Activity)

    /** 隐藏OA顶层试图  */
    fun hideFloatWindow()

    /**
     * @param visibility 设置显示或隐藏客服聊天窗口
     *
     */
    fun setFloatWindowVisibility(visibility: Int)

    /**
     * @param isShow 是否显示聊天界面
     *
     */
    fun showChatView(isShow: Boolean)
}
