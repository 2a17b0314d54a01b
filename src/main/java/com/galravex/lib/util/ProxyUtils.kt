package com.galravex.lib.util

import android.content.Context

object ProxyUtils {

    /** The id of the app's string resource [name], 0 when there is none. */
    @JvmStatic
    fun getString(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "string", context.packageName)
}
