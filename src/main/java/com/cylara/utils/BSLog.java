package com.cylara.utils;

/**
 * Holds the sink and level of the SDK log. setup() writes to logcat, setup(ILog) to the given
 * sink (e.g. a {@link BaseFileLogger.FileLogger}). The level uses android.util.Log priorities.
 */
public final class BSLog {

    private static final ILog LOGCAT = new ILog() {
        @Override
        public void debug(String tag, String msg) {
            android.util.Log.d(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            android.util.Log.i(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            android.util.Log.w(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }
    };

    /**
     * volatile so a sink or level set on one thread is seen by loggers on other threads.
     */
    private static volatile ILog sink = LOGCAT;
    private static volatile int level = android.util.Log.DEBUG;

    private BSLog() {
    }

    public static void setup() {
        sink = LOGCAT;
    }

    public static void setup(ILog log) {
        // A null log falls back to logcat, so sink() never returns null.
        sink = log != null ? log : LOGCAT;
    }

    public static void setLevel(int level) {
        BSLog.level = level;
    }

    static ILog sink() {
        return sink;
    }

    static boolean isLoggable(int priority) {
        // Example: after setLevel(Log.WARN), debug and info are dropped. The DEBUG default passes
        // all four Log methods.
        return priority >= level;
    }
}
