package com.galravex.lib.util.deviceutils

import android.content.Context
import android.content.SharedPreferences

class GMSPUtils private constructor(context: Context) {

    private val sp: SharedPreferences = context.getSharedPreferences("gmsdk_sp", Context.MODE_PRIVATE)

    /**
     * A missing key reads as "".
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun put(key: String, value: String): GMSPUtils {
        // apply writes to disk in the background, while this instance sees the new value at once.
        sp.edit().putString(key, value).apply()
        return this
    }

    companion object {
        @Volatile
        private var instance: GMSPUtils? = null

        @JvmStatic
        fun getInstance(context: Context): GMSPUtils =
            instance ?: synchronized(this) { instance ?: GMSPUtils(context.applicationContext).also { instance = it } }
    }
}
