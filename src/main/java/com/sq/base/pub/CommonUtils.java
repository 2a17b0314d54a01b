/*
 * Writes hot-fix log lines at info or error level under one tag and reads a whole file as UTF-8
 * text.
 */
package com.sq.base.pub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Logging and file helpers of the hot-fix runtime.
 */
public class CommonUtils {
    private static final String TAG = "SqHotFix";

    public static void logInfo(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        android.util.Log.e(TAG, msg);
    }

    /**
     * Loads the entire file into memory; a missing or unreadable file throws to the caller.
     */
    public static String readFileToString(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
