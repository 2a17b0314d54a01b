/*
 * Runs one download task on a worker thread. If a saved record's file still has the expected MD5,
 * it reuses that file; otherwise it fetches the URL with HttpURLConnection, follows up to five
 * redirects, streams the body into the target file and verifies it. The shared DownloadTask holds
 * the mutable state: status, sizes, stored exception and success flag. Records are kept in the
 * "lib_download_record" SharedPreferences, keyed by download tag. Listener callbacks are not
 * called from the worker; they are handed to DownloadDispatcher.post. Retries either loop inline
 * or resubmit this delegate to the executor after a delay.
 */
package com.sq.sdkhotfix.download;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sq.base.pub.PubUtils;
import com.sq.sdkhotfix.download.exception.DownloadException;
import com.sq.sdkhotfix.download.exception.FileCantNotWriteException;
import com.sq.sdkhotfix.download.exception.HttpDownloadException;
import com.sq.sdkhotfix.download.exception.Md5NotMatchException;
import com.sq.sdkhotfix.download.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Runnable handed to DownloadManager's executor; one instance serves one DownloadTask, including
 * the retries it resubmits for itself.
 */
public class DownloadTaskDelegate implements Runnable {
    private static final String TAG = "DownloadTaskDelegate";
    /**
     * Shared with the dispatcher and listeners; every step here writes its status, sizes and
     * exception in place rather than returning results.
     */
    public DownloadTask downloadTask;

    /**
     * Checked in writeToFile's copy loop on each chunk; once true, copying stops after the chunk
     * already read.
     */
    public boolean cancelled;

    public DownloadTaskDelegate(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        // check fast progress
        try {
            // The fast path needs four things: a non-empty expected MD5 on the task, a stored
            // record with a path, an existing file at that path, and a stored MD5 that equals both
            // the expected one and the file's freshly computed MD5.
            if (downloadTask.isEnableFastDownload()) {
                SharedPreferences downloadRecordPfs = PubUtils.getSharedPreferences("lib_download_record");
                String downloadRecordJson = downloadRecordPfs.getString(downloadTask.getDownloadTag(), null);
                DownloadRecord downloadRecord = DownloadRecord.fromJson(downloadRecordJson);
                boolean nowFileIsOk = false;
                if (downloadRecord != null) {
                    if (!TextUtils.isEmpty(downloadTask.getTargetFileMd5())) {
                        String targetFilePath = downloadRecord.getTargetFilePath();

                        if (!TextUtils.isEmpty(targetFilePath)) {
                            // All comparisons ignore case, so an upper-case hex digest from the
                            // server matches a lower-case one computed locally.
                            nowFileIsOk = new File(targetFilePath).exists()
                                    && !TextUtils.isEmpty(downloadRecord.targetFileMd5)
                                    && downloadRecord.targetFileMd5.equalsIgnoreCase(downloadTask.getTargetFileMd5())
                                    && downloadRecord.targetFileMd5.equalsIgnoreCase(PubUtils.getFileMd5(new File(targetFilePath)));
                        }
                    }
                }

                if (nowFileIsOk) {
                    downloadTask.fastDownload = true;
                    PubUtils.log(TAG, "downloadRecord exist and md5 match, post record to fastDownload=true");
                    useRecord(downloadRecord);
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure while reading or checking the record only skips the fast path; control
            // still falls through to a real download.
            e.printStackTrace();
        }

        // Reset here because a delayed retry runs this method again on the same task.
        downloadTask.fastDownload = false;
        try {
            downloadWithRetry();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加入一个下载中心的List
    public static void addTask(final DownloadTask task) {
        DownloadManager.getInstance().dispatcher.add(task);
    }

    public static void removeTask(DownloadTask task) {
        DownloadManager.getInstance().dispatcher.remove(task);
    }

    // 用于观察者注册监听下载反馈
    public static void onError(final DownloadTask task, final Throwable e) {
        removeTask(task);
        DownloadDispatcher dispatcher = DownloadManager.getInstance().dispatcher;
        if (task != null) {
            task.setStatus(DownloadStatus.ERROR);
            Iterator<DownloadListener> iterator = dispatcher.listeners.iterator();
            while (iterator.hasNext()) {
                DownloadListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                // Global listeners are notified first, then the task's own listener.
                listener.onError(task, task.getException());
            }
            DownloadListener taskListener = task.getListener();
            if (taskListener != null) {
                taskListener.onError(task, task.getException());
            }
        }
    }

    // 用于观察者注册监听下载反馈
    public static void onSuccess(final DownloadTask task) {
        DownloadManager.getInstance().dispatcher.notifySuccess(task);
    }

    // 用于观察者注册监听下载反馈
    public static void onCancel(final DownloadTask task) {
        removeTask(task);
        DownloadDispatcher dispatcher = DownloadManager.getInstance().dispatcher;
        if (task != null) {
            task.setStatus(DownloadStatus.CANCEL);
            Iterator<DownloadListener> iterator = dispatcher.listeners.iterator();
            while (iterator.hasNext()) {
                DownloadListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onCancel(task);
            }
            DownloadListener taskListener = task.getListener();
            if (taskListener != null) {
                taskListener.onCancel(task);
            }
        }
    }

    /**
     * Removes the task before notifyFinish, so finish listeners see it already out of the
     * dispatcher's list.
     */
    public static void finish(final DownloadTask task) {
        removeTask(task);
        DownloadManager.getInstance().dispatcher.notifyFinish(task);
    }

    /**
     * The add followed at once by remove leaves the task outside the dispatcher's list, as finish
     * would. The success and finish notifications then fire with no start, progress or error
     * callbacks.
     */
    private void completeFromRecord() {
        DownloadDispatcher dispatcher = DownloadManager.getInstance().dispatcher;
        dispatcher.add(downloadTask);
        dispatcher.remove(downloadTask);

        downloadTask.setDownloadSuccess(true);
        dispatcher.notifySuccess(downloadTask);
        dispatcher.notifyFinish(downloadTask);
    }

    /**
     * Copies the stored record onto the task so listeners see the same fields a completed download
     * would have.
     */
    public void useRecord(DownloadRecord record) {
        PubUtils.log(TAG, "postFromLocalOnSuccessFinish source data:", DownloadRecord.toJson(downloadTask));

        // Older records may lack a total size; it is backfilled from the file's length and written
        // back with a synchronous commit.
        if (record.getTotalSize() <= 0) {
            record.setTotalSize(new File(record.getTargetFilePath()).length());
            record.setCurrentSize(record.getCurrentSize());
            SharedPreferences downloadRecord = PubUtils.getSharedPreferences("lib_download_record");
            downloadRecord.edit().putString(record.getDownloadTag(), DownloadRecord.toJson(record)).commit();
        }

        downloadTask.setCreateTime(record.getCreateTime());
        downloadTask.setStatus(DownloadStatus.FINISH);
        downloadTask.setCurrentSize(record.getCurrentSize());
        downloadTask.setTargetFileMd5(record.getTargetFileMd5());
        downloadTask.setTargetFilePath(record.getTargetFilePath());
        downloadTask.setTotalSize(record.getTotalSize());
        downloadTask.setException(null);

        PubUtils.log(TAG, "postFromLocalOnSuccessFinish source to record:", DownloadRecord.toJson(downloadTask));

            // Notifications go through DownloadDispatcher.post like every other callback here, not
            // from this worker thread.
            DownloadDispatcher.post(this::completeFromRecord);

    }

    /**
     * The task itself is stored, since DownloadTask is assignable to DownloadRecord. Nothing is
     * written unless isSaveRecord is true.
     */
    public final void saveRecord() {
        if (downloadTask.isSaveRecord()) {
            DownloadRecord downloadRecord = downloadTask;
            SharedPreferences downloadRecords = PubUtils.getSharedPreferences("lib_download_record");
            downloadRecords.edit().putString(downloadRecord.getDownloadTag(),
                    DownloadRecord.toJson(downloadRecord)).commit();
        }
    }

    /**
     * The first attempt always runs, and each failed attempt posts its own onError. With a retry
     * interval of zero or less, up to retryCount extra attempts run inline, stopping at the first
     * success, and then one finish is posted. For example, retryCount 3 with all attempts failing
     * gives 4 attempts, 4 errors and 1 finish.
     */
    public final void downloadWithRetry() {
        final int retryCount = downloadTask.getRetryCount();
        final long retryInterval = downloadTask.getRetryInterval();

        try {
            // Posts addTask and saves the record before any network I/O.
            restart(downloadTask);
            downloadUrl(downloadTask.getUrl(), 0);
        } catch (Exception first) {
            PubUtils.logError("DownloadTaskDelegate", "executeDownloadTaskWithRetry error ", first);
            fail(downloadTask, first);
        }

        if (retryCount > 0 && !downloadTask.isDownloadSuccess()) {

            if (retryInterval <= 0) {

                try {
                    for (int i = 0; i < retryCount && !downloadTask.isDownloadSuccess(); i++) {
                        try {
                            // Cleared so a stale exception from the previous attempt does not stop
                            // verifyFile from calling onFileReady.
                            downloadTask.setException(null);
                            downloadUrl(downloadTask.getUrl(), 0);
                        } catch (Exception ee) {
                            PubUtils.logError("DownloadTaskDelegate",
                                    "executeDownloadTaskWithRetry error ", i, ee);
                            fail(downloadTask, ee);
                        }
                    }
                } catch (Exception e) {
                    fail(downloadTask, e);
                }

                markFinished(downloadTask);
                return;
            }

            // Delayed retry path: the whole delegate is resubmitted, so run() and its fast-path
            // check execute again. Each pass lowers retryCount by one and posts no finish. For
            // example, retryCount 2 with a 1000 ms interval gives three attempts in total; only
            // the last one, seeing retryCount 0, reaches markFinished.
            if (downloadTask.getRetryCount() > 0 && !downloadTask.isDownloadSuccess()) {

                Runnable retryDownloadRunnable = () -> executeTask();

                // 在主线程延时后重新提交任务
                DownloadManager downloadManager = DownloadManager.getInstance();
                // The main-thread Handler is created lazily and kept on the DownloadManager
                // singleton for later retries.
                if (downloadManager.mainHandler == null) {
                    downloadManager.mainHandler = new Handler(Looper.getMainLooper());
                }
                // Only the resubmission is scheduled on the main thread; executeTask hands the
                // download itself back to the executor.
                downloadManager.mainHandler.postDelayed(retryDownloadRunnable, retryInterval);

                downloadTask.setRetryCount(retryCount - 1);
                return;
            }

            PubUtils.log("DownloadTaskDelegate", "retry finish. retryCount <= 0");
        }

        markFinished(downloadTask);
    }

    public final void markFinished(DownloadTask downloadTask) {
        downloadTask.setStatus(DownloadStatus.FINISH);
        DownloadDispatcher.post(() ->  finish(downloadTask));
    }

    public final void cancel(final DownloadTask task) {
        task.setStatus(DownloadStatus.CANCEL);
        DownloadDispatcher.post(() ->  onCancel(task));
    }

    @SneakyThrows
    public final void verifyFile() {
        final String targetFilePath = downloadTask.getTargetFilePath();
        if (TextUtils.isEmpty(targetFilePath)) {
            throw new DownloadException(100, "targetFilePath is null or empty.");
        }

        File targetFile = new File(targetFilePath);
        if (!targetFile.exists()) {
            throw new DownloadException(1001, "targetFile is not exists.");
        }

        final String targetFileMd5 = downloadTask.getTargetFileMd5();
        // With checksum on, only the MD5 decides the outcome and the size comparison is skipped.
        if (downloadTask.isCheckSumFile()) {
            if (TextUtils.isEmpty(targetFileMd5)) {
                throw new DownloadException(1002, "checkSumFile is true, but targetFileMd5 is null or empty.");
            }

            String actualMd5 = PubUtils.getFileMd5(targetFile);
            if (!targetFileMd5.equalsIgnoreCase(actualMd5)) {
                throw new Md5NotMatchException(targetFilePath, actualMd5, targetFileMd5);
            }

            onFileReady(downloadTask);
            return;
        }

        long currentFileSize = downloadTask.getCurrentSize();
        long currentSize = downloadTask.getTotalSize();
        // A total of zero or less means the size is unknown and the check passes. Otherwise, for
        // example, currentSize 500 against totalSize 1000 throws 1004.
        boolean equalsLength = currentSize <= 0 || currentFileSize == currentSize;
        if (!equalsLength) {
            throw new DownloadException(1004, "file size not match, currentSize = "
                    + currentFileSize + ", totalSize = " + currentSize);
        }

        // A stored exception blocks success even when the sizes match.
        if (downloadTask.getException() == null) {
            onFileReady(downloadTask);
        }
    }

    @SneakyThrows
    public final void downloadUrl(String url, int redirectCount) {
            //301 媒体重定向
            if (redirectCount > 5) {
                throw new HttpDownloadException(HttpURLConnection.HTTP_MOVED_PERM, "redirect count is too much, max then 5");
            }

            File targetFile = downloadTask.getTargetFile();
            File targetFileFolder = targetFile.getParentFile();
            if (targetFileFolder != null) {
                // Parent folders are created first, because createNewFile cannot create missing
                // directories.
                targetFileFolder.mkdirs();
            }

            // check local filePath is right
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            } else {
                if (targetFile.isDirectory()) {
                    throw new FileCantNotWriteException("targetFile is exists and it is a folder.");
                }

                if (!targetFile.canWrite()) {
                    throw new FileCantNotWriteException(targetFile.getAbsolutePath() + " can't not write!");
                }
            }

            URL downloadUrl = new URL(url);
            HttpURLConnection connection;

            // A proxy set on the task applies to this request and to every redirect hop.
            if (downloadTask.getProxy() != null) {
                connection = (HttpURLConnection) downloadUrl.openConnection(downloadTask.getProxy());
            } else {
                connection = (HttpURLConnection) downloadUrl.openConnection();
            }

            connection.setRequestMethod("GET");
            Map<String, String> headers = downloadTask.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Headers whose key or value is null or empty are dropped instead of sent.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        connection.addRequestProperty(key, value);
                    }
                }
            }


            // A timeout of zero or less on the task falls back to 30000 ms; HttpURLConnection
            // itself would treat zero as no timeout.
            int readTimeout = downloadTask.getReadTimeout() <= 0 ? 30000 : downloadTask.getReadTimeout();
            int connectTimeout = downloadTask.getConnectTimeout() <= 0 ? 30000 : downloadTask.getConnectTimeout();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            try {
                int responseCode = connection.getResponseCode();
                // getContentLength returns -1 when the length is unknown. writeToFile and
                // verifyFile treat any value of zero or less as unknown.
                downloadTask.setTotalSize(connection.getContentLength());
                switch (responseCode) {
                    case 200: {
                        // 媒体文件下载
                        writeToFile(connection.getInputStream(), targetFile);
                        break;
                    }
                    case HttpURLConnection.HTTP_MOVED_PERM: //301 媒体重定向
                    case HttpURLConnection.HTTP_MOVED_TEMP: //302 媒体重定向
                    case 307: //HTTP_TEMP_REDIRECT
                    case 308: { //HTTP_PERM_REDIRECT
                        String to = connection.getHeaderField("Location");
                        if (TextUtils.isEmpty(to)) {
                            PubUtils.logError(TAG, "redirect to " + to, ", but Location is empty!!!");
                            throw new HttpDownloadException(responseCode, "redirect to " + to + ", but Location is empty");
                        }

                        // The connection is closed before recursing so open hops do not pile up.
                        // The finally block closes it again, which is harmless because
                        // closeConnection ignores every failure.
                        closeConnection(connection);

                        PubUtils.log(TAG, "download url redirect to：" + to);
                        downloadUrl(to, redirectCount + 1);
                        break;
                    }
                    default:
                        // Any other status, including 206 and 304, fails the attempt.
                        throw new HttpDownloadException(responseCode, connection.getResponseMessage());
                }
            } finally {
                closeConnection(connection);
            }

    }

    /**
     * Used by the delayed retry. If the executor refuses the task, the attempt is reported as an
     * error and finish is posted, so listeners still see the task end.
     */
    private void executeTask() {

        try {
            DownloadManager.getInstance().executor.execute(this);
        } catch (Exception e) {
            e.printStackTrace();
            downloadTask.setException(e);
            fail(downloadTask, e);
            markFinished(downloadTask);
        }
    }

    /**
     * Disconnects, then fetches and quietly closes whichever streams the connection exposes. The
     * output stream is only requested for non-GET methods, so a GET connection is never switched
     * into output mode here.
     */
    public final void closeConnection(HttpURLConnection urlConnection) {
        try {
            urlConnection.disconnect();
        } catch (Exception e) {
            // ignore 无需记录网络disconnect关闭的日志
        }

        InputStream inputStream = null;
        if (urlConnection.getDoInput()) {
            try {
                inputStream = urlConnection.getInputStream();
            } catch (Exception e) {
                // ignore 无需记录网络disconnect关闭的日志
            }
        }

        OutputStream outputStream = null;
        try {
            if (!"GET".equalsIgnoreCase(urlConnection.getRequestMethod())) {
                outputStream = urlConnection.getOutputStream();
            }
        } catch (Exception e) {
            // ignore 无需记录网络disconnect关闭的日志
        }

        InputStream errorStream = null;
        try {
            errorStream = urlConnection.getErrorStream();
        } catch (Exception e) {
            // ignore 无需记录网络disconnect关闭的日志
        }

        try {
            StreamUtils.closeQuietly(inputStream, outputStream, errorStream);
        } catch (Exception e) {
            // ignore 无需记录网络disconnect关闭的日志
        }

    }

    @SneakyThrows
    public final void writeToFile(final InputStream inputStream, final File targetFile) {

            downloadTask.setStatus(DownloadStatus.DOWNLOADING);
            // save to file
            FileOutputStream os = null;
            InputStream is = null;
            byte[] buffer = new byte[8192];
            int len = 0;
            // Progress is tracked as a whole number derived from getFraction. A progress
            // notification is posted only when that number changes, not once per 8192-byte chunk.
            int currentProgress = (int) downloadTask.getFraction();

            try {
                is = new BufferedInputStream(inputStream, buffer.length);
                os = new FileOutputStream(targetFile);
                int bytesCopied = 0;

                // The loop ends on end of stream, when the status is no longer DOWNLOADING, or
                // when cancelled is set. The read happens before those checks, so the chunk read
                // at the moment of stopping is not written.
                while ((len = is.read(buffer, 0, buffer.length)) != -1 &&
                        DownloadStatus.DOWNLOADING == downloadTask.getStatus() && !cancelled) {
                    os.write(buffer, 0, len);
                    bytesCopied += len;

                    downloadTask.setCurrentSize(bytesCopied);
                    int nowProgress = (int) (downloadTask.getFraction() * 100);

                    // change progress int then notify
                    if (nowProgress != currentProgress) {
                        currentProgress = nowProgress;
                        notifyProgress(downloadTask);
                    }

                }

                os.flush();
            } finally {
                StreamUtils.closeQuietly(os, is, inputStream);
            }

            // FINISH is set even after an early stop; verifyFile's size or MD5 check then decides
            // whether the result counts as success.
            downloadTask.setStatus(DownloadStatus.FINISH);

            // 兼容totalSize为0的情况
            if (downloadTask.getTotalSize() <= 0) {
                // When the server sent no length, the byte count just written becomes the total,
                // so verifyFile's size check compares the value with itself and passes.
                downloadTask.setTotalSize(downloadTask.currentSize);
            }

            verifyFile();

    }

    /**
     * The exception is stored on the task before posting, because onError reads it back from the
     * task.
     */
    public final void fail(final DownloadTask task, final Throwable e) {
        task.setException(e);
        task.setStatus(DownloadStatus.ERROR);
        DownloadDispatcher.post(() ->  onError(task, e));
    }

    /**
     * The record is saved in its START state before the request, so it exists even if the download
     * later fails.
     */
    public final void restart(final DownloadTask task) {

        downloadTask.setDownloadSuccess(false);
        task.setStatus(DownloadStatus.START);
        task.setException(null);

        saveRecord();

        DownloadDispatcher.post(() ->  addTask(task));
    }
    /**
     * The status is set on the worker thread immediately; only the listener call is posted.
     */
    public final void notifyProgress(final DownloadTask task) {
        task.setStatus(DownloadStatus.DOWNLOADING);
        DownloadDispatcher.post(() ->  DownloadManager.getInstance().dispatcher.notifyProgress(task));
    }

    /**
     * The success flag is set and the record saved before onSuccess is posted. The record then
     * holds the path and MD5 that run()'s fast path checks next time.
     */
    public final void onFileReady(final DownloadTask task) {

        downloadTask.setDownloadSuccess(true);
        downloadTask.setStatus(DownloadStatus.FINISH);
        saveRecord();

        DownloadDispatcher.post(() ->  onSuccess(task));
    }

}
