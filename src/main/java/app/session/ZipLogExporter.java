/*
 * Zips three log folders under the app's external files directory into one timestamped archive on
 * a background thread and reports the path or an error on the main thread. exportLogs queues work
 * on one shared thread, so exports run one at a time in call order. zipLogs walks each existing
 * folder recursively through addFolderToZip and addFileToZip, and zipLogsInBackground turns a null
 * result into an exception for postError.
 */
package app.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipLogExporter {

    /**
     * 单线程压缩
     * 主线程回调
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 导出结果回调
     */
    private static void postSuccess(ExportCallback callback, String path) {
        // A null callback lets the export run without any notification.
        if (callback == null) return;
        mainHandler.post(() -> callback.onSuccess(path));
    }

    private static void postError(ExportCallback callback, Throwable t) {
        if (callback == null) return;
        mainHandler.post(() -> callback.onError(t));
    }

    /**
     * 异步接口
     */
    public static void exportLogs(Context context, ExportCallback callback) {
        executor.execute(() -> zipLogsInBackground(context, callback));
    }

    public interface ExportCallback {
        void onSuccess(String zipPath);

        void onError(Throwable throwable);
    }

    /**
     * 同步版本
     */
    private static String zipLogs(Context context) {
        // Null when external storage is unavailable; then no archive is created and the callback
        // gets an error.
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) return null;

        File[] logDirs = new File[]{
                new File(baseDir, "lhylogs"),
                new File(baseDir, "tcrlogs"),
                new File(baseDir, "log"),
        };

        // The archive sits directly in baseDir, beside the folders it zips, so it is never added
        // to itself.
        File zipFile = new File(baseDir, "cloud_logs_" + System.currentTimeMillis() + ".zip");

        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

            for (File logDir : logDirs) {
                // Missing folders are skipped; entries are prefixed with the folder name, for
                // example tcrlogs/a.txt.
                if (logDir.exists() && logDir.isDirectory()) {
                    addFolderToZip(zipOut, logDir, logDir.getName() + "/");
                }
            }

            zipOut.flush();
            return zipFile.getAbsolutePath();

        } catch (Exception e) {
            // Any failure deletes the partial archive and returns null, which zipLogsInBackground
            // turns into an error.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            return null;
        } finally {
            // Closing writes the end of the archive and runs before the path reaches the caller.
            closeQuietly(zipOut);
        }
    }

    /**
     * 后台线程执行压缩，并回到主线程回调结果
     */
    private static void zipLogsInBackground(Context context, ExportCallback callback) {
        try {
            String zipPath = zipLogs(context);

            if (zipPath == null) {
                throw new RuntimeException("zip logs failed");
            }

            postSuccess(callback, zipPath);

        } catch (Throwable t) {
            // Catching Throwable sends errors as well as exceptions to onError instead of letting
            // them escape the worker task.
            postError(callback, t);
        }
    }

    /**
     * 递归压缩文件夹
     */
    private static void addFolderToZip(ZipOutputStream zos, File folder, String parentPath) throws IOException {
        File[] files = folder.listFiles();
        // An empty or unlistable folder becomes a directory entry whose name ends in a slash, so
        // it still appears in the archive.
        if (files == null || files.length == 0) {
            // 空文件夹
            zos.putNextEntry(new java.util.zip.ZipEntry(parentPath));
            zos.closeEntry();
            return;
        }

        for (File file : files) {
            String entryPath = parentPath + file.getName();

            if (file.isDirectory()) {
                addFolderToZip(zos, file, entryPath + "/");
            } else {
                addFileToZip(zos, file, entryPath);
            }
        }
    }

    /**
     * 压缩单个文件
     */
    private static void addFileToZip(ZipOutputStream zos, File file, String entryPath)
            throws IOException {
        BufferedInputStream bis = null;

        try {
            zos.putNextEntry(new java.util.zip.ZipEntry(entryPath));
            bis = new BufferedInputStream(new FileInputStream(file));

            // Copies in 8 KB chunks; the input stream is closed in finally even if a read fails
            // mid-entry.
            byte[] buffer = new byte[8192];
            int len;

            while ((len = bis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }

            zos.closeEntry();
        } finally {
            closeQuietly(bis);
        }
    }

    /**
     * 安全关闭资源
     */
    private static void closeQuietly(Object closeable) {
        try {
            // Only these two stream types are closed; any other object passed is ignored.
            if (closeable instanceof ZipOutputStream) {
                ((ZipOutputStream) closeable).close();
            } else if (closeable instanceof BufferedInputStream) {
                ((BufferedInputStream) closeable).close();
            }
        } catch (Exception ignored) {
        }
    }
}
