package com.sq.sdkhotfix.listener;

/**
 * Told by CrashHandler about an uncaught exception.
 */
public interface OnCrashListener {
    /**
     * CrashHandler passes "crash" as action and never a null msg.
     */
    void onCrash(String action, String msg, Throwable exception);
}
