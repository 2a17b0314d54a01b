/*
 * Judges whether the device is an emulator from build strings: a match on any one of the
 * fingerprint, model, hardware or product markers returns true.
 */
package com.galravex.lib.util

import android.os.Build

object EmulatorUtils {

    @JvmStatic
    fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
    }
}
