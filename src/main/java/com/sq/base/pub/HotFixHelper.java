/*
 * Keeps, per fix config name, whether a hot fix failed and at which version, in the crash
 * handler's preferences, with keys formed as the name plus a suffix. It also lists crash reports
 * and downloads patch files. When no preferences are available, the getters return "", 0 or false
 * and the cleaner does nothing.
 */
package com.sq.base.pub;

import android.content.Context;
import android.content.SharedPreferences;

import com.sq.sdkhotfix.bean.PatchTaskParam;
import com.sq.sdkhotfix.handler.ContextHolder;
import com.sq.sdkhotfix.handler.CrashHandler;
import com.sq.sdkhotfix.listener.OnGetPatchTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The hot-fix state kept per fix config (failed or not, at which fix version), the crash reports,
 * and the download of a patch file.
 */
public class HotFixHelper {

    private static SharedPreferences prefs() {
        return CrashHandler.getPrefs();
    }

    /**
     * Removes all three keys in one edit, so a later read sees no error, an empty version and
     * version code 0.
     */
    public static void cleanHotFixErrorSp(String configName) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(configName + "_isHotFixError").remove(configName + "_errorVersion")
                    .remove(configName + "_errorVersionCode").apply();
        }
    }

    public static String getSpHotFixErrorVersion(String configName) {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(configName + "_errorVersion", "");
    }

    public static int getSpHotFixErrorVersionCode(String configName) {
        SharedPreferences sp = prefs();
        return sp == null ? 0 : sp.getInt(configName + "_errorVersionCode", 0);
    }

    public static boolean getSpIsHotFixError(String configName) {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean(configName + "_isHotFixError", false);
    }

    /** The crash reports (and zips of them) under filesDir/Crash; null without a context. */
    public static String[] getCrashReportFiles() {
        Context context = ContextHolder.getInstance().context;
        if (context == null) {
            return null;
        }
        // Only regular files are listed, so subfolders are left out; listFiles gives null when the
        // folder is missing, and that null is passed on.
        File[] files = new File(context.getFilesDir(), "Crash").listFiles(File::isFile);
        if (files == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths.toArray(new String[0]);
    }

    /**
     * Joins the messages with single spaces, null elements showing as "null", and trims the
     * trailing space before logging.
     */
    public static void printLog(Object[] messages) {
        StringBuilder builder = new StringBuilder();
        for (Object message : messages) {
            builder.append(message).append(' ');
        }
        CommonUtils.logInfo(builder.toString().trim());
    }

    /**
     * Downloads the patch of the fix config to filesDir/configName/ on a worker thread, retrying
     * as the param says, and checks its MD5 when one is given.
     */
    public static void startUpdate(Context context, String configName, PatchTaskParam param,
                                   OnGetPatchTaskListener listener) {
        // Runs off the caller's thread, so the listener is called on this worker thread, once,
        // with either the patch path or the last error message, which may be null.
        new Thread(() -> {
            File dir = new File(context.getFilesDir(), configName);
            dir.mkdirs();
            // Each attempt writes over the same patch.tmp file, and a failed run deletes it before
            // reporting.
            File target = new File(dir, "patch.tmp");
            String error = "no attempt";
            // A retry count of 2 gives attempts 0, 1 and 2, so three downloads; a negative count
            // still gives one attempt.
            for (int attempt = 0; attempt <= Math.max(0, param.getDownloadRetryCount()); attempt++) {
                try {
                    download(param.getDownloadUrl(), target);
                    // A missing or empty MD5 skips the check; otherwise it is compared without
                    // regard to case against the lowercase hex that md5 builds.
                    if (param.getFileMd5() != null && !param.getFileMd5().isEmpty()
                            && !param.getFileMd5().equalsIgnoreCase(md5(target))) {
                        throw new IllegalStateException("md5 mismatch");
                    }
                    if (listener != null) {
                        listener.onResult(true, target.getAbsolutePath());
                    }
                    return;
                } catch (Exception e) {
                    error = e.getMessage();
                    try {
                        // The wait also follows the last failed attempt, and an interrupt during
                        // it ends the retries at once.
                        Thread.sleep(Math.max(0, param.getDownloadRetryInterval()));
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
            }
            target.delete();
            if (listener != null) {
                listener.onResult(false, error);
            }
        }).start();
    }

    private static void download(String url, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            // Any status other than 200 fails the attempt, so the retry loop treats it like a
            // network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + connection.getResponseCode());
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies until read returns -1 at end of stream; the file is closed by the try and the
            // connection is closed in finally.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        // %02x gives two lowercase hex digits per byte, e.g. 0x0a becomes "0a", so the result is
        // 32 characters long.
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
