/*
 * Declares the third-party module's two setup calls that take a context, its exit, and its resume
 * and pause callbacks.
 */
package com.galravex.lib.authentication

import android.content.Context

/**
 * 第三方模块接口
 */
interface TripartiteModuleInterface {
    fun tripartitePreLInit(context: Context)
    fun tripartiteModuleInit(context: Context, initModule: Int)

    /**
     * 第三方退出
     */
    fun exit()
    fun onResume(context: Context)
    fun onPause(context: Context)
}
