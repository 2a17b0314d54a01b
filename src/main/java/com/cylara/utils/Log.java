package com.cylara.utils;

/**
 * The SDK log: {@code Log.info(tag, fmt, args...)} formats with String.format when args are given
 * and writes to the sink set up by {@link BSLog}.
 */
public final class Log {

    private Log() {
    }

    private static String format(String fmt, Object... args) {
        // Without args, fmt is not parsed, so a literal '%' survives and a null fmt logs "null".
        if (args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }

    public static void debug(String tag, String fmt, Object... args) {
        // The level is checked before formatting, so a filtered message costs no String.format.
        if (BSLog.isLoggable(android.util.Log.DEBUG)) {
            BSLog.sink().debug(tag, format(fmt, args));
        }
    }

    public static void info(String tag, String fmt, Object... args) {
        if (BSLog.isLoggable(android.util.Log.INFO)) {
            BSLog.sink().info(tag, format(fmt, args));
        }
    }

    public static void warn(String tag, String fmt, Object... args) {
        if (BSLog.isLoggable(android.util.Log.WARN)) {
            BSLog.sink().warn(tag, format(fmt, args));
        }
    }

    public static void error(String tag, String fmt, Object... args) {
        if (BSLog.isLoggable(android.util.Log.ERROR)) {
            BSLog.sink().error(tag, format(fmt, args));
        }
    }
}
