/*
 * Every level method funnels into one private println, which reads the proxy field once into a
 * local, so a setProxy on another thread cannot split one call between two targets. flush has no
 * effect without a proxy.
 */
package com.tencent.component.utils;

import android.util.Log;

/**
 * Log facade of the SDK: every line goes to the installed proxy, or to logcat when none is set.
 */
public final class LogUtils {
    public interface LogProxy {
        void println(int level, String tag, String msg);

        void flush();
    }

    /**
     * Volatile so that a proxy set on one thread is seen by logging calls on other threads.
     */
    private static volatile LogProxy proxy;

    private LogUtils() {
    }

    /**
     * Passing null sends later lines back to logcat.
     */
    public static void setProxy(LogProxy logProxy) {
        proxy = logProxy;
    }

    public static void flush() {
        LogProxy p = proxy;
        if (p != null) {
            p.flush();
        }
    }

    private static void println(int level, String tag, String msg) {
        LogProxy p = proxy;
        if (p != null) {
            p.println(level, tag, msg);
        } else if (msg != null) {
            Log.println(level, tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        // The message and the stack trace are joined with a newline into one entry, so a proxy
        // gets both in a single println.
        println(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }
}
