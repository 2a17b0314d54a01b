/*
 * Writes log lines to a file from a dedicated background thread, optionally encrypting each line
 * and rotating files on a timer. A log call only formats a string and posts it to a Handler.
 * handleMessage runs on the HandlerThread started in the constructor, where it opens the stream
 * lazily, writes, rotates and flushes. handleMessage and openStream are the shown code that reads
 * and writes the stream, rotateAtMillis and the message counter. Rotated files are named from
 * fileName plus a timestamp, and cleanOldFiles prunes the older ones by modification time.
 */
package com.cylara.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.crypto.Cipher;

public abstract class BaseFileLogger implements ILog, Handler.Callback {

    private static final byte[] NEWLINE = "\n".getBytes();
    public final Cipher cipher;
    private final int pid = Process.myPid();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("");
    public final int maxFiles;
    public final long rotateIntervalMillis;
    public final File dir;
    public final String fileName;
    private Handler handler;
    public OutputStream stream;
    public long rotateAtMillis;

    public BaseFileLogger(String tag, Cipher cipher, String path, int maxFiles, long rotateIntervalMillis) {
        File file = new File(path);
        this.cipher = cipher;
        this.dir = file.getParentFile();
        this.fileName = file.getName();
        this.maxFiles = maxFiles;
        this.rotateIntervalMillis = rotateIntervalMillis;

        // Each logger owns a HandlerThread named by tag. It is started here so its Looper exists
        // before the Handler, with this object as callback, is bound to it.
        HandlerThread thread = new HandlerThread(tag);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public static byte[] newline() {
        return NEWLINE;
    }

    // Keeps only the newest maxFiles rotated log files.
    public void cleanOldFiles() {
        // Each dot in the name is replaced, so "app.log" becomes the regex "app_.*_.*.log". The
        // remaining dot there matches any character, and String.matches must cover the whole name.
        final String pattern = fileName.replace(".", "_.*_.*.");
        File[] logFiles = listLogFiles(dir, pattern);
        if ((logFiles != null) && (logFiles.length > maxFiles)) {
            // The list is newest first, so indices from maxFiles upward are the oldest. With 5
            // matches and maxFiles 3, indices 4 and 3 are deleted. Delete results are ignored.
            for (int i = logFiles.length - 1; i >= maxFiles; i--) {
                logFiles[i].delete();
            }
        }
    }

    public void debug(String tag, String msg) {
        log("", tag, msg);
    }

    public void error(String tag, String msg) {
        log("", tag, msg);
    }

    public void info(String tag, String msg) {
        log("", tag, msg);
    }

    public void warn(String tag, String msg) {
        log("", tag, msg);
    }

    // Newest first.
    public static File[] listLogFiles(File dir, final String pattern) {
        File[] logFiles = dir.listFiles(new FilenameFilter() {
            public boolean accept(File parent, String name) {
                return name.matches(pattern);
            }
        });

        if ((logFiles != null) && (logFiles.length > 1)) {
            Arrays.sort(logFiles, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
        }

        return logFiles;
    }

    private void log(String level, String tag, String msg) {
        if (handler != null) {
            // Formatting runs on the caller's thread, so Process.myTid() records the thread that
            // logged, while the pid was read once at construction.
            String message = String.format("", new Object[] { dateFormat.format(new Date()), Integer.valueOf(this.pid),
                    Integer.valueOf(Process.myTid()), level, tag, msg });
            handler.sendMessage(Message.obtain(null, 1, message));
        }
    }

    public static class FileLogger extends BaseFileLogger {
        private long messageCount;

        public FileLogger(Cipher cipher, String path) {
            this(cipher, path, 1, 0);
        }

        public FileLogger(Cipher cipher, String path, int maxFiles, long rotateIntervalMillis) {
            super("FileLogger", cipher, path, maxFiles, rotateIntervalMillis);
        }

        private OutputStream openStream() {
            FileOutputStream stream;
            try {
                // With no interval the same file is reopened, and FileOutputStream without append
                // truncates it. With an interval, old files are pruned first and the new name is
                // built from the parts before and after the first dot. A name with no dot makes
                // args[1] throw, which the catch turns into null.
                if (rotateIntervalMillis <= 0L) {
                    stream = new FileOutputStream(new File(dir, fileName));
                } else {
                    cleanOldFiles();
                    String[] args = fileName.split("\\.");
                    SimpleDateFormat format = new SimpleDateFormat("");
                    stream = new FileOutputStream(new File(dir, args[0] + "_" + format.format(new Date()) + "." + args[1]));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (rotateIntervalMillis > 0) {
                rotateAtMillis = (SystemClock.uptimeMillis() + rotateIntervalMillis);
            }
            return stream;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // The stream opens on the first message and again after a failure cleared it. If
                // opening fails, this message is dropped and the next one retries.
                if (stream == null)
                    stream = openStream();
                if (stream != null) {
                    byte[] data = ((String) msg.obj).getBytes();
                    if (cipher == null) {
                        stream.write(data);
                    } else {
                        // Each message is encrypted alone with doFinal and written as one
                        // unwrapped Base64 line, so a reader can split on newlines and decrypt
                        // line by line. Plain text gets no newline added.
                        byte[] cipherData = Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
                        stream.write(cipherData);
                        stream.write(newline());
                    }
                    // Rotation is checked after the write, so the message that passes the deadline
                    // still lands in the old file.
                    if (rotateIntervalMillis > 0 && rotateAtMillis > 0
                            && (SystemClock.uptimeMillis() >= rotateAtMillis)) {
                        FileHelper.closeQuietly(stream);
                        stream = openStream();
                    }
                    // Flush every 16 messages
                    messageCount++;
                    if ((messageCount & 0xF) == 0L) {
                        messageCount = 0;
                        stream.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileHelper.closeQuietly(stream);
                stream = null;
            }
            return true;
        }
    }
}
