/*
 * Returns the app's versionName from the package manager, or an empty string when it is null or
 * the lookup throws.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context

object GMAppVersionUtils {

    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
