/*
 * Produces a device identifier string: the wlan0 hardware address if one can be read, otherwise
 * the first non-loopback, non-link-local IP address, otherwise a fixed string.
 */
package com.galravex.lib.util.deviceutils

import android.text.TextUtils
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

object MacUtil {

    fun getMac(): String {
        val mac = getMacAddress()
        // TextUtils.isEmpty treats both null and empty as missing, so getMacAddress returning
        // either moves on to the IP lookup.
        if (!TextUtils.isEmpty(mac)) {
            return mac.toString()
        }
        val ip = getIpAddress()
        return if (!TextUtils.isEmpty(ip)) {
            ip.toString()
        } else {
            "02:00:00:00:00:00"
        }
    }


    fun getMacAddress(): String? {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (nif.name != "wlan0") {
                    continue
                }
                // An interface named wlan0 with no readable hardware address ends the search with
                // an empty string; no wlan0 at all yields null.
                val macBytes = nif.hardwareAddress ?: return ""
                val macText = StringBuilder()
                for (b in macBytes) {
                    // Java formats a Byte with %X as unsigned, so bytes 0x02 and 0xAB give 02:AB:
                    // and the trailing colon is removed below to leave 02:AB.
                    macText.append(String.format("%02X:", b))
                }
                if (macText.isNotEmpty()) {
                    macText.deleteCharAt(macText.length - 1)
                }
                return macText.toString()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }


    fun getIpAddress(): String? {
        try {
            val networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaceEnumeration.hasMoreElements()) {
                val networkInterface = networkInterfaceEnumeration.nextElement()
                val inetAddressEnumeration = networkInterface.getInetAddresses()
                while (inetAddressEnumeration.hasMoreElements()) {
                    val inetAddress = inetAddressEnumeration.nextElement()
                    // Returns the first match in interface and address order, which may be an IPv4
                    // or IPv6 text form; only SocketException is caught.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString()
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return null
    }

}
