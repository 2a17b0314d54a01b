package com.galravex.lib.util.deviceutils

import android.content.Context

object GMScreenUtils {

    @JvmStatic
    fun getAppScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getAppScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
