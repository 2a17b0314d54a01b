/*
 * Static logging facade. Each call prints to Android Log only while LogConfig.LOG_ENABLED is true,
 * but always forwards to LogFileManager.log with the level name, so file logging continues when
 * console output is off. The Throwable variants append the stack trace after a newline.
 */
package com.teltemex.sdk;

import android.util.Log;

public class LogUtils {

    /**
     * A private constructor keeps the class from being instantiated.
     */
    private LogUtils() {}

    public static void d(String tag, String msg) {
        if (LogConfig.LOG_ENABLED) Log.d(tag, msg);
        LogFileManager.log("DEBUG", tag, msg);
    }

    public static void i(String tag, String msg) {
        if (LogConfig.LOG_ENABLED) Log.i(tag, msg);
        LogFileManager.log("INFO", tag, msg);
    }

    public static void w(String tag, String msg) {
        if (LogConfig.LOG_ENABLED) Log.w(tag, msg);
        LogFileManager.log("WARN", tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LogConfig.LOG_ENABLED) Log.e(tag, msg);
        LogFileManager.log("ERROR", tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LogConfig.LOG_ENABLED) Log.d(tag, msg, tr);
        // The message and trace form one cache entry, so the whole multi-line text is encrypted
        // and written as one unit.
        LogFileManager.log("DEBUG", tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (LogConfig.LOG_ENABLED) Log.i(tag, msg, tr);
        LogFileManager.log("INFO", tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (LogConfig.LOG_ENABLED) Log.w(tag, msg, tr);
        LogFileManager.log("WARN", tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LogConfig.LOG_ENABLED) Log.e(tag, msg, tr);
        LogFileManager.log("ERROR", tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static boolean isLogEnabled() {
        return LogConfig.LOG_ENABLED;
    }

    /**
     * Changes the shared flag for every caller; it affects only Logcat output, not file logging.
     */
    public static void setLogEnabled(boolean enabled) {
        LogConfig.LOG_ENABLED = enabled;
    }
}
