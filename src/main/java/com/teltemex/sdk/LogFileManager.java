/*
 * Buffers formatted log lines in memory and appends them, each passed through
 * LogEncryptor.encrypt, to timestamped files in a directory under the app's external files dir.
 * log() adds to a shared cache. flush() drains it to a single background executor; it runs on a
 * batch-size threshold, on a repeating main-thread timer started by init(), and from shareLogs().
 * The crash handler drains synchronously instead. Files roll on size and are pruned by age and
 * count, while a separate crash.log collects uncaught-exception reports and is trimmed from the
 * front. init() must run first, since sharing and cleanup read the context and logDir it sets.
 */
package com.teltemex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogFileManager {
    private static Context context;
    private static File logDir;
    private static File currentLogFile;
    /**
     * Batches from flush() are written one at a time in submission order, so appends to the
     * current file never interleave.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static File crashLogFile;
    /**
     * The auto-flush timer, the share delay and every ZipCallback call run on the main thread
     * through this handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds formatted but not yet encrypted lines; every access that changes it synchronizes on
     * the list itself.
     */
    private static final LinkedList<String> cache = new LinkedList<>();
    /**
     * Used only to build rolled file names in rollLogFileIfNeeded.
     */
    private static final SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    // ThreadLocal 避免多线程并发 log() 时 SimpleDateFormat 竞态
    private static final ThreadLocal<SimpleDateFormat> LOG_FMT =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US));
    /**
     * Makes safeCrashHandlerInit install its handler once, so the previous handler is never
     * chained twice.
     */
    private static boolean sCrashHandlerInit = false;
    private static boolean isZipping = false;
    private static long lastZipTime = 0;
    /**
     * A zip request less than this many milliseconds after the last accepted one is rejected.
     */
    private static final long MIN_INTERVAL_MS = 5000;

    /**
     * Resolves crash.log lazily and rebuilds logDir from the context when needed, because it is
     * called from the crash handler. It returns silently when no directory can be found, and trims
     * the file after every append.
     */
    private static void appendToCrashLog(String text) {
        try {
            if (crashLogFile == null) {
                if (logDir == null && context != null) {
                    logDir = new File(context.getExternalFilesDir(null),
                            LogConfig.LOG_DIR_NAME);
                }
                if (logDir == null) return;
                if (!logDir.exists()) logDir.mkdirs();
                crashLogFile = new File(logDir, "crash.log");
            }
            try (FileOutputStream fos = new FileOutputStream(crashLogFile, true)) {
                fos.write(text.getBytes("UTF-8"));
            }
            trimCrashLog();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorting newest first makes count the file's rank by recency. With MAX_LOG_FILES = 3 and five
     * log files, the fourth and fifth newest are deleted, as is any file older than MAX_LOG_DAYS.
     * crash.log is neither counted nor deleted.
     */
    private static void cleanupOldLogs() {
        File[] logFiles = logDir.listFiles();
        if (logFiles == null || logFiles.length == 0) return;
        Arrays.sort(logFiles, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        long now = System.currentTimeMillis();
        // crash.log 不计入文件数量
        int count = 0;
        for (int i = 0; i < logFiles.length; i++) {
            File logFile = logFiles[i];
            if (logFile.getName().equals("crash.log")) continue;
            count++;
            // The long literals keep the product in long arithmetic; for example, 7 days gives
            // 604,800,000 ms.
            boolean tooOld = (now - logFile.lastModified()) > LogConfig.MAX_LOG_DAYS * 24L * 3600L * 1000L;
            boolean tooMany = count > LogConfig.MAX_LOG_FILES;
            if (tooOld || tooMany) {
                logFile.delete();
            }
        }
    }

    /**
     * Rolls first so a full file is replaced before appending. Each line is encrypted separately
     * and newline-terminated, so a reader can split the file by line. On IOException the batch is
     * printed and lost.
     */
    private static void doWriteBatch(List<String> batch) {
        rollLogFileIfNeeded();
        if (currentLogFile == null) return;
        try (FileWriter writer = new FileWriter(currentLogFile, true)) {
            for (String line : batch) {
                writer.write(LogEncryptor.encrypt(line) + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the cache under its lock into a private list, so the executor works on its own batch
     * and log() callers are not blocked during file I/O.
     */
    public static void flush() {
        List<String> toFlush = new ArrayList<>();
        synchronized (cache) {
            while (!cache.isEmpty()) toFlush.add(cache.removeFirst());
        }
        if (toFlush.isEmpty()) return;
        executor.execute(() -> doWriteBatch(toFlush));
    }

    /** 同步刷新缓冲日志到文件（用于崩溃退出时确保日志不丢失）。 */
    public static void flushSync() {
        List<String> toFlush = new ArrayList<>();
        synchronized (cache) {
            while (!cache.isEmpty()) toFlush.add(cache.removeFirst());
        }
        if (toFlush.isEmpty()) return;
        // Writes on the calling thread, so the batch reaches disk before this returns instead of
        // waiting in the executor queue.
        doWriteBatch(toFlush);
    }

    /**
     * Prefers the LogConfig values when both are set, giving e.g. "1.2 (Build 34)". Otherwise it
     * reads PackageManager, and it returns null when there is no context or the package lookup
     * fails.
     */
    private static String getAppVersionInfo() {
        String versionName = LogConfig.APP_VERSION_NAME;
        String versionCode = LogConfig.APP_VERSION_CODE;
        if (versionName != null && versionCode != null) {
            return versionName + " (Build " + versionCode + ")";
        }
        try {
            if (context == null) return null;
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName + " (Build " + pi.getLongVersionCode() + ")";
        } catch (PackageManager.NameNotFoundException ignored) {}
        return null;
    }

    /**
     * Returns a content URI for every file in logDir, crash.log included, through authority
     * "<package>.fileprovider", which must match a FileProvider declared in the manifest. The list
     * is empty when the directory is missing.
     */
    public static List<Uri> getLogUris() {
        List<Uri> uris = new ArrayList<>();
        if (logDir == null || !logDir.exists()) return uris;
        File[] files = logDir.listFiles();
        if (files == null) return uris;
        String authority = context.getPackageName() + ".fileprovider";
        for (File f : files) {
            uris.add(FileProvider.getUriForFile(context, authority, f));
        }
        return uris;
    }

    /**
     * A second call returns at once because context is already set. The key check throws before
     * any state is stored, so a failed call can be retried. The application context is kept rather
     * than the caller's.
     */
    public static void init(Context ctx) {
        if (context != null) return;
        if (LogConfig.AES_KEY == null || LogConfig.AES_IV == null) {
            throw new IllegalStateException(
                    "LogConfig.AES_KEY and AES_IV must be set before init()");
        }
        context = ctx.getApplicationContext();
        logDir = new File(context.getExternalFilesDir(null), LogConfig.LOG_DIR_NAME);
        if (!logDir.exists()) logDir.mkdirs();
        rollLogFileIfNeeded();
        startAutoFlush();
        if (LogConfig.CRASH_CAPTURE_ENABLED) {
            safeCrashHandlerInit();
        }
    }

    public static void log(String level, String tag, String msg) {
        // Each thread gets its own formatter from LOG_FMT, so concurrent callers do not share one
        // SimpleDateFormat.
        String line = LOG_FMT.get().format(new Date()) + " [" + level + "/" + tag + "] " + msg;
        synchronized (cache) {
            cache.add(line);
        }
        // Reaching FLUSH_BATCH_SIZE hands the whole cache to the executor without waiting for the
        // timer.
        if (cache.size() >= LogConfig.FLUSH_BATCH_SIZE) {
            flush();
        }
    }

    /**
     * Rolls when no file exists yet or the current one exceeds MAX_FILE_SIZE. The check runs
     * before each batch, so a file can exceed the limit by up to one batch. Cleanup only happens
     * on a roll.
     */
    private static void rollLogFileIfNeeded() {
        if (currentLogFile == null || currentLogFile.length() > LogConfig.MAX_FILE_SIZE) {
            currentLogFile = new File(logDir, "log_" + dateFmt.format(new Date()) + ".txt");
            try {
                currentLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            cleanupOldLogs();
        }
    }

    /**
     * Captures the previous default handler and calls it after recording, so the platform's normal
     * crash handling still runs.
     */
    public static void safeCrashHandlerInit() {
        if (sCrashHandlerInit) return;
        sCrashHandlerInit = true;
        final Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                StringBuilder sb = new StringBuilder();
                sb.append(sdf.format(new Date())).append(" [EXCEPTION] ")
                        .append(e.getClass().getName()).append(": ")
                        .append(e.getMessage() != null ? e.getMessage() : "(null)")
                        .append("\n");
                sb.append("  Thread: ").append(t.getName()).append(" (id=").append(t.getId()).append(")\n");
                // Level 0 is the thrown exception, whose header is already written; each deeper
                // cause gets a "Caused by:" line before its frames.
                Throwable cause = e;
                int level = 0;
                while (cause != null) {
                    if (level > 0) {
                        sb.append("Caused by: ").append(cause.getClass().getName()).append(": ")
                          .append(cause.getMessage() != null ? cause.getMessage() : "(null)").append("\n");
                    }
                    for (StackTraceElement el : cause.getStackTrace()) {
                        sb.append("    ").append(el.toString()).append("\n");
                    }
                    cause = cause.getCause();
                    level++;
                }
                sb.append("\nDevice Info:\n");
                sb.append("  Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
                // SUPPORTED_ABIS exists from API 21; older devices fall back to CPU_ABI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sb.append("  ABI: ").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n");
                } else {
                    sb.append("  ABI: ").append(Build.CPU_ABI).append("\n");
                }
                sb.append("  Model: ").append(Build.MODEL).append(" (").append(Build.MANUFACTURER).append(")\n");
                String appVer = getAppVersionInfo();
                if (appVer != null) sb.append("  App: ").append(appVer).append("\n");
                sb.append("  Package: ").append(context != null ? context.getPackageName() : "unknown").append("\n").append("\n");
                // The full report goes straight to crash.log. A one-line entry then takes the
                // normal log path, and flushSync writes it on the crashing thread before the
                // process ends.
                try { appendToCrashLog(sb.toString()); } catch (Exception ignored) {}
                log("ERROR", "CrashHandler", e.toString());
                flushSync();
            } catch (Exception ignored) {}
            if (prev != null) prev.uncaughtException(t, e);
        });
    }

    /**
     * flush() only queues the write, so the 200 ms delay gives the executor time to append the
     * pending batch before files are listed. All files are then offered to a chooser with read
     * permission granted on their URIs.
     */
    public static void shareLogs(Activity activity) {
        flush();
        handler.postDelayed(() -> {
            List<Uri> uris = getLogUris();
            if (uris.isEmpty()) {
                Toast.makeText(context, "没有可分享的日志", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND_MULTIPLE);
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
            i.setType("text/plain");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(i, "分享日志"));
        }, 200);
    }

    private static void startAutoFlush() {
        // The runnable re-posts itself after each run, so flushing repeats every
        // AUTO_FLUSH_INTERVAL_MS. flush() only hands work to the executor, so the main thread does
        // no file I/O here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flush();
                handler.postDelayed(this, LogConfig.AUTO_FLUSH_INTERVAL_MS);
            }
        }, LogConfig.AUTO_FLUSH_INTERVAL_MS);
    }

    /**
     * Once crash.log exceeds CRASH_LOG_MAX_SIZE, its first CRASH_LOG_TRIM_SIZE bytes are dropped.
     * With max 100 KB, trim 50 KB and a 120 KB file, the bytes from offset 50 KB onward (70 KB)
     * are kept. If the trim size is at least the file size, the whole file is deleted.
     */
    private static void trimCrashLog() {
        if (crashLogFile == null || !crashLogFile.exists()) return;
        long size = crashLogFile.length();
        if (size <= LogConfig.CRASH_LOG_MAX_SIZE) return;
        long keep = size - LogConfig.CRASH_LOG_TRIM_SIZE;
        if (keep <= 0) {
            crashLogFile.delete();
            return;
        }
        File tmp = new File(crashLogFile.getParent(), "crash.tmp");
        try (RandomAccessFile raf = new RandomAccessFile(crashLogFile, "r");
             FileOutputStream fos = new FileOutputStream(tmp)) {
            FileChannel src = raf.getChannel();
            FileChannel dst = fos.getChannel();
            // Copies keep bytes starting at offset CRASH_LOG_TRIM_SIZE, so the first kept line may
            // begin partway through a report.
            src.transferTo(LogConfig.CRASH_LOG_TRIM_SIZE, keep, dst);
        } catch (IOException e) {
            // 崩溃日志裁减失败可忽略，日志文件仍存在
            tmp.delete();
            return;
        }
        // 裁减成功：删旧写新
        crashLogFile.delete();
        tmp.renameTo(crashLogFile);
    }

    /**
     * Rejects a call made while a zip runs or within MIN_INTERVAL_MS of the last accepted one,
     * reporting onError on the main thread. Calls at t=0 and t=3000 ms give accept then reject.
     * The busy flag and time are set before the thread starts.
     */
    public static void zipLogsAsync(ZipCallback callback) {
        long now = System.currentTimeMillis();
        if (isZipping || now - lastZipTime < MIN_INTERVAL_MS) {
            if (callback != null) {
                handler.post(() -> callback.onError(new IllegalStateException("压缩正在进行或调用过于频繁")));
            }
            return;
        }
        isZipping = true;
        lastZipTime = now;
        new Thread(() -> {
            try {
                if (logDir == null || !logDir.exists() || !logDir.isDirectory()) {
                    throw new IllegalArgumentException("日志目录不存在");
                }

                File[] logFiles = logDir.listFiles();
                if (logFiles == null || logFiles.length == 0) {
                    throw new IllegalStateException("没有日志文件可压缩");
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String zipName = "logs_" + sdf.format(new Date()) + ".zip";
                // The archive goes in logDir's parent, so it is not listed, pruned or shared along
                // with the log files.
                File zipFile = new File(logDir.getParentFile(), zipName);

                byte[] buffer = new byte[1024];
                try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                    int total = logFiles.length;
                    int processed = 0;
                    // A file that fails to read is printed and skipped but still counted, so
                    // progress still ends at 100.
                    for (File logFile : logFiles) {
                        try (FileInputStream fis = new FileInputStream(logFile);
                             BufferedInputStream bis = new BufferedInputStream(fis)) {
                            ZipEntry entry = new ZipEntry(logFile.getName());
                            zos.putNextEntry(entry);
                            int len;
                            while ((len = bis.read(buffer)) != -1) {
                                zos.write(buffer, 0, len);
                            }
                            zos.closeEntry();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        processed++;
                        // With three files, progress reports 33, 66 and 100, because (int)
                        // truncates 33.3 and 66.7.
                        int progress = (int) ((processed * 100f) / total);
                        if (callback != null) {
                            handler.post(() -> callback.onProgress(progress));
                        }
                    }
                }

                if (callback != null) {
                    handler.post(() -> callback.onCompleted(zipFile.getAbsolutePath()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    handler.post(() -> callback.onError(e));
                }
            } finally {
                // Cleared on success and on error, so the next call is limited only by
                // MIN_INTERVAL_MS.
                isZipping = false;
            }
        }).start();
    }

    /**
     * Every method is invoked on the main thread through the handler.
     */
    public interface ZipCallback {
        void onProgress(int percent);

        void onCompleted(String zipPath);

        void onError(Exception e);
    }

    /**
     * Gives other classes in the package the main-thread handler.
     */
    static Handler getHandler() { return handler; }
}
