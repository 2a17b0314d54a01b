package com.galravex.lib.util

import android.content.Context

object GMAppUtil {

    /** Whether the app is in the foreground, kept by the process lifecycle observer. */
    @JvmStatic
    var isForeground = false

    /** The app's package name. */
    @JvmStatic
    fun getAppName(context: Context): String = context.packageName
}
