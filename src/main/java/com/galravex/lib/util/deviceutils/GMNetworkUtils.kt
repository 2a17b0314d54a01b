package com.galravex.lib.util.deviceutils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object GMNetworkUtils {

    /** "wifi", "mobile", "ethernet", "other" or "none". */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        // A missing network-state permission throws SecurityException, which ends as "none".
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network, or one without capabilities, counts as "none".
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
            // Order matters: a network with several transports is named by the first match, Wi-Fi
            // before cellular before ethernet.
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "other"
            }
        } catch (e: Exception) {
            "none"
        }
    }
}
