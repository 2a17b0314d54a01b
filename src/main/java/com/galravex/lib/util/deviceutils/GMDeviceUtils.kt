package com.galravex.lib.util.deviceutils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import java.io.File

object GMDeviceUtils {

    @JvmStatic
    fun getABIs(): String = Build.SUPPORTED_ABIS.joinToString(",")

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Apps cannot read the IMEI since Android 10, so it stays empty. */
    @JvmStatic
    fun getImei(context: Context): String = ""

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    /** Megabytes. */
    @JvmStatic
    fun getTotalRAM(context: Context): Long = memoryInfo(context).totalMem / (1024 * 1024)

    /** Megabytes. */
    @JvmStatic
    fun getAvailRAM(context: Context): Long = memoryInfo(context).availMem / (1024 * 1024)

    /** Megabytes of the data partition. */
    @JvmStatic
    fun getTotalStorage(context: Context): Long {
        // The data directory is the partition that holds app data.
        val stat = StatFs(Environment.getDataDirectory().path)
        // The block count times the block size is a Long, so large partitions do not overflow
        // before the division.
        return stat.blockCountLong * stat.blockSizeLong / (1024 * 1024)
    }

    /** Megabytes of the data partition. */
    @JvmStatic
    fun getAvailStorage(context: Context): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        return stat.availableBlocksLong * stat.blockSizeLong / (1024 * 1024)
    }

    @JvmStatic
    fun isDeviceRooted(): Boolean {
        // Build.TAGS can be null. test-keys marks a build signed with test keys.
        if (Build.TAGS?.contains("test-keys") == true) return true
        // Only these three fixed paths are checked.
        return listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
    }
}
