package com.sq.sdk.cloudgame;

import com.zallevan.client.api.CloudAppClient;

/**
 * 日志记录
 * 
 */
public final class Log
{
    /**
     * Ordered from least to most verbose; a message logs when level's ordinal is at least its own.
     */
    public enum LogLevel
    {
        DEFAULT, ERROR, WARNING, INFO, DEBUG
    }

    /**
     * 日志级别
     */
    public static LogLevel level = LogLevel.DEBUG;

    /**
     * 日志开关，默认打开
     */
    public static boolean enabled = true;

    /**
     * @return the enabled
     */
    public static boolean isEnable()
    {
        return enabled;
    }

    /**
     * @param enable
     *            the enable to set
     */
    public static void setEnable(boolean enable)
    {
        enabled = enable;
    }

    /**
     * @param level
     *            日志级别
     */
    public static void setLevel(LogLevel level)
    {
        Log.level = level;
    }

    /**
     * A debug-level line, under the name the com.sq.base helpers use.
     */
    public static int log(String tag, String msg)
    {
        return d(tag, msg);
    }

    /**
     * DEBUG调试级别的日志记录
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static int d(String tag, String msg)
    {
        int result = 0;
        // Example: with level INFO, d() skips logcat but i(), w() and e() still write.
        if (enabled && level.compareTo(LogLevel.DEBUG) >= 0)
        {
            result = android.util.Log.d("cp-" + tag, msg);
        }

        // Mirrors to the SDK log once the client is initialised, regardless of enabled and level.
        if (CloudAppClient.hasInit()) {
            com.cylara.utils.Log.debug("cp-" + tag, msg);
        }

        return result;
    }

    /**
     * INFO提示级别的日志记录
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static int i(String tag, String msg)
    {
        int result = 0;
        if (enabled && level.compareTo(LogLevel.INFO) >= 0)
        {
            result = android.util.Log.i("cp-" + tag, msg);
        }

        if (CloudAppClient.hasInit()) {
            com.cylara.utils.Log.info("cp-" + tag, msg);
        }

        return result;
    }

    /**
     * WARN警告级别的日志记录
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static int w(String tag, String msg)
    {
        int result = 0;
        if (enabled && level.compareTo(LogLevel.WARNING) >= 0)
        {
            result = android.util.Log.w("cp-" + tag, msg);
        }

        if (CloudAppClient.hasInit()) {
            com.cylara.utils.Log.warn("cp-" + tag, msg);
        }

        return result;
    }

    /**
     * ERROR错误级别的日志记录
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static int e(String tag, String msg)
    {
        int result = 0;
        if (enabled && level.compareTo(LogLevel.ERROR) >= 0)
        {
            result = android.util.Log.e("cp-" + tag, msg);
        }

        if (CloudAppClient.hasInit()) {
            com.cylara.utils.Log.error("cp-" + tag, msg);
        }

        return result;
    }
}
