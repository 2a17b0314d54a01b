package com.zallevan.client.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the package manager's answers to an APK install on the cloud phone.
 */
public final class PackageInstallMessageUtils {
    /**
     * This matches INSTALL_FAILED_ and INSTALL_PARSE_FAILED_ codes. Only upper case letters and
     * underscores follow, so a digit ends the match.
     */
    private static final Pattern FAILURE = Pattern.compile("INSTALL_(?:PARSE_)?FAILED_[A-Z_]+");

    private PackageInstallMessageUtils() {
    }

    /** The failure code in the message (e.g. INSTALL_FAILED_INSUFFICIENT_STORAGE), or "". */
    public static String getInstallFailedCode(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        Matcher m = FAILURE.matcher(message);
        // Only the first code in the message is returned.
        return m.find() ? m.group() : "";
    }

    public static boolean isSpaceNotEnough(String message) {
        // The whole message is searched, so space errors that carry no INSTALL_ code are caught
        // too.
        return message != null && (message.contains("INSUFFICIENT_STORAGE") || message.contains("ENOSPC")
                || message.contains("No space left"));
    }

    /** The uploaded APK is of no further use on the phone: it is broken, or it takes needed space. */
    public static boolean shouldDeleteCacheFile(String code) {
        // This takes a code, not a message. An empty or null code gives false.
        return !TextUtils.isEmpty(code) && (code.contains("PARSE_FAILED") || code.contains("INVALID_APK")
                || code.contains("INSUFFICIENT_STORAGE"));
    }
}
