/*
 * Installed as the process-wide uncaught exception handler. It writes each crash's thread name and
 * stack trace to a timestamped file under filesDir/Crash, calls every registered OnCrashListener,
 * then passes the exception to the handler that was the default before install. Both the report
 * file and the hot-fix error preferences need ContextHolder's context. Without it, no report is
 * written and hot-fix error saves are dropped. Failures are stored per config name in a private
 * preferences file.
 */
package com.sq.sdkhotfix.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.sq.sdkhotfix.listener.OnCrashListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uncaught-exception handler of the SDK: writes a crash report under filesDir/Crash, tells the
 * crash listeners, then hands the exception on to the handler it replaced. It also keeps, per fix
 * config, whether a hot fix failed and at which fix version.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String SP_NAME = "sq_hotfix_error";
    public final List<OnCrashListener> crashListeners = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static class Holder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    /** Installs this handler as the process default, once. */
    public void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second install would store this handler as its own previous
        // handler, and uncaughtException would call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public static SharedPreferences getPrefs() {
        Context context = ContextHolder.getInstance().context;
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveHotFixError(String configName, boolean isError, String fixVersion, int fixVersionCode) {
        SharedPreferences sp = getPrefs();
        if (sp == null) {
            return;
        }
        // Keys are prefixed with the config name: config "main" gives main_isHotFixError,
        // main_errorVersion and main_errorVersionCode. apply writes them asynchronously.
        sp.edit().putBoolean(configName + "_isHotFixError", isError)
                .putString(configName + "_errorVersion", fixVersion)
                .putInt(configName + "_errorVersionCode", fixVersionCode)
                .apply();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Context context = ContextHolder.getInstance().context;
        if (context != null) {
            File dir = new File(context.getFilesDir(), "Crash");
            dir.mkdirs();
            // The file is named by the crash time in milliseconds. A write failure is swallowed so
            // the listeners and the previous handler still run.
            try (PrintWriter writer = new PrintWriter(new FileWriter(
                    new File(dir, "crash_" + System.currentTimeMillis() + ".log")))) {
                writer.println("thread: " + thread.getName());
                ex.printStackTrace(writer);
            } catch (Exception ignored) {
            }
        }
        for (OnCrashListener listener : crashListeners) {
            // A null exception message is passed on as the text "null".
            listener.onCrash("crash", String.valueOf(ex.getMessage()), ex);
        }
        // With no previous handler, handling of the exception ends here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
