package com.galravex.lib.util.deviceutils

import android.os.Build
import java.util.Locale

object SystemManager {

    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getSystemModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getSystemLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun isHarmonyOs(): Boolean {
        return try {
            // BuildEx is loaded by name. Its absence, or any other reflection failure, reads as
            // not HarmonyOS.
            val clazz = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(clazz.getMethod("getOsBrand").invoke(clazz)?.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    /** The "hw_sc.build.platform.version" system property, "" off HarmonyOS. */
    @JvmStatic
    fun getHarmonyVersion(): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            // SystemProperties is reached by reflection; get returns "" for an unset property.
            clazz.getMethod("get", String::class.java).invoke(null, "hw_sc.build.platform.version")?.toString() ?: ""
        } catch (e: Throwable) {
            ""
        }
    }
}
