/*
 * Static logging front end that joins any number of values into one message and writes it under a
 * single tag at debug, verbose or error level; setEnabled turns all three off or on at once.
 */
package com.sq.api.core.util;

import android.util.Log;

import java.util.Arrays;

public class ApiLog {
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        ApiLog.enabled = enabled;
    }

    public static void debug(Object... s) {
        if (!enabled) {
            return;
        }
        Log.d("API-MODULE", buildMessage(s));
    }

    public static void verbose(Object... s) {
        if (!enabled) {
            return;
        }
        Log.v("API-MODULE", buildMessage(s));
    }

    public static void error(Object... s) {
        if (!enabled) {
            return;
        }
        Log.e("API-MODULE", buildMessage(s));
    }

    private static String buildMessage(Object... messages) {
        StringBuilder buffer = new StringBuilder();
        for (Object obj : messages) {
            if (obj == null) {
                buffer.append(" null");
            } else if (obj instanceof Throwable) {
                buffer.append("\n");
                buffer.append(stackTraceOf((Throwable)obj));
            } else if (obj.getClass().isArray()) {
                buffer.append(" ");
                // Wrapping the array in an outer array lets deepToString print any element type;
                // for an int array of 1 and 2 it gives [[1, 2]], and dropping the first and last
                // character leaves [1, 2].
                String text = Arrays.deepToString(new Object[]{obj});
                buffer.append(text, 1, text.length() - 1);
            } else {
                buffer.append(" ");
                buffer.append(obj);
            }
        }
        return buffer.toString();
    }

    public static String stackTraceOf(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
