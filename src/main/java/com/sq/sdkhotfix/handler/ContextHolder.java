package com.sq.sdkhotfix.handler;

import android.content.Context;

/**
 * The application context the hot-fix runtime works with; set when the app starts.
 */
public class ContextHolder {
    /**
     * Null until set, so readers such as CrashHandler check it first.
     */
    public Context context;

    /**
     * The holder class creates the instance lazily and thread-safely on the first getInstance().
     */
    private static class Holder {
        private static final ContextHolder INSTANCE = new ContextHolder();
    }

    public static ContextHolder getInstance() {
        return Holder.INSTANCE;
    }
}
