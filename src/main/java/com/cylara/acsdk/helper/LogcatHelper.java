/*
 * Manages timestamped log files under a "log" folder. setup routes BSLog into a ciphered file
 * logger, start spawns a logcat process writing to a new file, and zipLogs bundles the existing
 * logs into one zip. Before a new file is opened, matching files in the root folder are deleted
 * and the log folder is cut down to its nine newest files. logDir remembers the last non-null root
 * in filesDir so that zipLogs can find the same folder later.
 */
package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.JniNative;
import com.cylara.utils.BSLog;
import com.cylara.utils.Log;
import com.cylara.utils.AppInfo;
import com.cylara.utils.BaseFileLogger;
import com.cylara.utils.Zipper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

final public class LogcatHelper {
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd_HH-mm-ss");
    /** The folder the logs were started in (SdkHelper.init's), which zipLogs reads by default. */
    private static File filesDir;

    public static void setup(File files){
        // files must be non-null here; only logDir accepts null.
        deleteOldLogs(files);

        File logDir = logDir(files);
        trimLogs(logDir);

        BSLog.setup(new BaseFileLogger.FileLogger(JniNative.getCipher(), logFilePath(logDir)));
    }

    public static void start(File files, boolean reset){
        try {
            deleteOldLogs(files);

            File logDir = logDir(files);
            trimLogs(logDir);

            if (reset) {
                // The && needs a shell, so this path goes through sh -c; logcat -c empties the
                // buffer before -f starts writing to the new file.
                String cmd = "logcat -c && logcat -f " + logFilePath(logDir);
                Log.info("LogcatHelper", cmd);
                Runtime.getRuntime().exec(new String[]{"sh", "-c", cmd});
            } else {
                String cmd = "logcat -f " + logFilePath(logDir);
                Log.info("LogcatHelper", cmd);
                // Without reset, logcat also writes whatever is still in its buffer into the new
                // file.
                Runtime.getRuntime().exec(cmd);
            }
        }catch (IOException e){
            Log.error("LogcatHelper", e.toString());
            e.printStackTrace();
        }
    }

    private static File[] listSortedLogs(File logDir){
        File[] logs = logDir.listFiles(LogcatHelper::matchesLogName);
        // Sorting and logging happen only for two or more files; null comes back if the folder
        // can't be listed.
        if (logs!=null && logs.length>1){
            Arrays.sort(logs, LogcatHelper::compareByTime);

            for (int i=0; i<logs.length; i++) {
                File file = logs[i];
                Log.info("LogcatHelper", "[" + i + "]" + file.getName() + ", " + file.lastModified() + ", " + file.length());
            }
        }

        return logs;
    }

    public static File zipLogs(){
        // Passing null uses the folder the logs were started in instead of a caller-given root.
        File logDir = logDir(null);
        File[] logs = listSortedLogs(logDir);
        if (logs!=null && logs.length>0) {
            // The zip name lacks the c_ prefix and .txt suffix, so matchesLogName ignores it in
            // later lists and trims.
            File zipFile = new File(logDir, timeFormat.format(new Date())+".zip");
            if (new Zipper().zipFiles(logs, zipFile)){
                return zipFile;
            }
        }

        return null;
    }

    private static File logDir(File files) {
        File logDir;
        if (files!=null){
            filesDir = files;
            logDir = new File(files, "log");
        }else {
            // Prefers the root remembered from an earlier call, else the app's files directory.
            logDir = new File(filesDir != null ? filesDir : AppInfo.getContext().getFilesDir(), "log");
        }

        if (!logDir.exists()){
            logDir.mkdirs();
        }
        return logDir;
    }

    private static String logFilePath(File logDir){
        return String.format("%s/c_%s.txt", logDir.getAbsolutePath(), timeFormat.format(new Date()));
    }

    private static boolean matchesLogName(File dir, String name) {
        return name.matches("c_.*_.*.txt");
    }

    // newest first
    private static int compareByTime(File f1, File f2){
        return Long.compare(f2.lastModified(), f1.lastModified());
    }

    private static void deleteOldLogs(File files){
        File[] oldLogs = files.listFiles(LogcatHelper::matchesLogName);
        if (oldLogs!=null && oldLogs.length>0) {
            for (File f1 : oldLogs) {
                f1.delete();
            }
        }
    }

    private static void trimLogs(File logDir){
        File[] logs = listSortedLogs(logDir);
        // With newest first, indexes 9 and up are deleted; for example, 12 files lose indexes 11,
        // 10 and 9, and the new file created afterwards brings the count to ten.
        if (logs!=null && logs.length>9) {
            for (int i = logs.length-1; i >=9 ; i--) {
                File file = logs[i];
                Log.info("LogcatHelper", "delete: " + file.getName() + ", " + file.length());

                file.delete();
            }
        }
    }
}
