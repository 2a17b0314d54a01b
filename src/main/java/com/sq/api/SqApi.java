package com.sq.api;

import android.content.Context;

import com.sq.api.core.util.ApiLog;

/**
 * Entry of the HTTP api module: keeps the application context and the log switches.
 */
public final class SqApi {
    private static Context context;

    /**
     * Also switches ApiLog on or off; a later LogManager.setPrintLevel call overrides this switch.
     */
    public static void init(Context ctx, boolean enableLog) {
        context = ctx;
        ApiLog.setEnabled(enableLog);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Log levels of the api module: messages above the print level are not written to logcat.
     */
    public static final class LogManager {
        private static final LogManager INSTANCE = new LogManager();
        private int logLevel;
        private int printLevel;

        public static LogManager getInstance() {
            return INSTANCE;
        }

        /**
         * Only stored; nothing shown here reads it.
         */
        public void setLogLevel(int level) {
            logLevel = level;
        }

        /**
         * Any level above zero turns ApiLog on; zero or a negative level turns it off.
         */
        public void setPrintLevel(int level) {
            printLevel = level;
            ApiLog.setEnabled(level > 0);
        }

        public int getLogLevel() {
            return logLevel;
        }

        public int getPrintLevel() {
            return printLevel;
        }
    }
}
