/*
 * Reads the minimum log level from a system property.
 */
package com.tencent.tcr.sdk.hide;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.utils.PropertyUtils;

public abstract class LogLevelResolver {

    /**
     * Maps the log.tag.tcr.log-level value V, D, I, W or E to the matching Log constant. A
     * missing, empty, lower-case or other value falls back to DEBUG.
     */
    public static int getLogLevel() {
        String logLevelStr = PropertyUtils.getQuickly("log.tag.tcr.log-level", null);
        int logLevel;
        if (TextUtils.equals(logLevelStr, "V")) {
            logLevel = Log.VERBOSE;
        } else if (TextUtils.equals(logLevelStr, "D")) {
            logLevel = Log.DEBUG;
        } else if (TextUtils.equals(logLevelStr, "I")) {
            logLevel = Log.INFO;
        } else if (TextUtils.equals(logLevelStr, "W")) {
            logLevel = Log.WARN;
        } else if (TextUtils.equals(logLevelStr, "E")) {
            logLevel = Log.ERROR;
        } else {
            // 默认
            logLevel = Log.DEBUG;
        }
        return logLevel;
    }
}
