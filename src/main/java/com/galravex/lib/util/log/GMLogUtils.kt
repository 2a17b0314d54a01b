package com.galravex.lib.util.log

import android.util.Log
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.constant.SDKConstant
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** SDK logger: logcat lines (while the log is open) and a local log file of SDK steps. */
object GMLogUtils {

    private const val TAG = "GMSDK"

    private const val LOG_FILE = "gmsdk_log.txt"

    /**
     * 1 MB. The size is checked only in checkLogFile, so the file can grow past it until the next
     * check.
     */
    private const val MAX_LOG_SIZE = 1024 * 1024L

    /**
     * Set by checkLogFile; while it is null, writeLog writes nothing.
     */
    private var logFile: File? = null

    @JvmStatic
    fun d(msg: String) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        // d, w and e print only while the SDK log is open; sdkLog ignores that switch.
        if (SDKConstant.isOpenLog()) Log.d(tag, msg)
    }

    @JvmStatic
    fun w(msg: String) = w(TAG, msg)

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (SDKConstant.isOpenLog()) Log.w(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (SDKConstant.isOpenLog()) Log.e(tag, msg)
    }

    /** Always printed: the SDK's own progress lines. */
    @JvmStatic
    fun sdkLog(msg: String) {
        Log.i(SDKConstant.SDK_TAG, msg)
    }

    /** Appends a dated line to the log file made by [checkLogFile]. */
    @JvmStatic
    @Synchronized
    fun writeLog(msg: String) {
        val file = logFile ?: return
        try {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            // appendText opens and closes the file on each call.
            file.appendText("$time $msg\n")
        } catch (e: Exception) {
            Log.e(TAG, "writeLog fail,$e")
        }
    }

    /** Opens the log file in the app's files dir, starting it afresh once it is past its size limit. */
    @JvmStatic
    @Synchronized
    fun checkLogFile() {
        try {
            val file = File(SDKContextHolder.getApplicationContext().filesDir, LOG_FILE)
            // Past the limit the whole file is dropped, not trimmed.
            if (file.exists() && file.length() > MAX_LOG_SIZE) file.delete()
            if (!file.exists()) file.createNewFile()
            logFile = file
        } catch (e: Exception) {
            Log.e(TAG, "checkLogFile fail,$e")
        }
    }
}
