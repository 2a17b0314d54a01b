package com.galravex.lib.util

import android.content.Context
import org.json.JSONObject

object GMConfigureUtil {

    /** The text of an asset file, or null when it is missing. */
    @JvmStatic
    fun getAssetsString(context: Context, fileName: String): String? {
        return try {
            // use closes the stream even when reading fails; the text is decoded as UTF-8.
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            // Any failure gives null, not just a missing file.
            null
        }
    }

    /** The string under [key], or "" when the key is absent. */
    @JvmStatic
    fun isSdkInfo(jsonObject: JSONObject, key: String): String {
        return if (jsonObject.has(key)) jsonObject.optString(key, "") else ""
    }
}
