/*
 * Formats one log line and appends it to the shared log file; it runs on the writer's handler.
 * Before writing it frees space and rotates the file. When external storage has under 300 MiB
 * free, it prunes down to one old file. Once the current file reaches 20 MiB, it flushes, closes
 * and drops the writer, so open() starts a fresh file. Lines are buffered and reach disk on a
 * later flush.
 */
package com.tencent.tcr.sdk.hide;

import android.os.Process;
import android.util.Log;

import com.tencent.component.utils.StorageUtils;

import java.io.IOException;

/* 格式化一行日志并写入日志文件 */
public final class LogWriteTask implements Runnable {

    public final LogFileWriter writer;
    public final int level;
    public final String tag;
    public final String message;

    public LogWriteTask(LogFileWriter writer, int level, String tag, String message) {
        this.writer = writer;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {

        // Levels outside VERBOSE to ERROR get a NUL character as their letter.
        int h;
        switch (level) {
            case Log.VERBOSE:
                h = 'V';
                break;
            case Log.DEBUG:
                h = 'D';
                break;
            case Log.INFO:
                h = 'I';
                break;
            case Log.WARN:
                h = 'W';
                break;
            case Log.ERROR:
                h = 'E';
                break;
            default:
                h = '\0';
                break;
        }

        int myPid = Process.myPid();
        int myTid = Process.myTid();

        // Line layout is time, level letter, pid, tid, tag and message, separated by spaces,
        // ending for example "D 1234 1240 [TCR]Net connected".
        StringBuilder builder = new StringBuilder();

        //当前时间
        builder.append(LogFileWriter.timeFormat.format(System.currentTimeMillis()));

        builder.append(" ");

        builder.append((char) h);

        builder.append(" ");

        builder.append(myPid);

        builder.append(" ");

        builder.append(myTid);

        builder.append(" ");

        builder.append(tag);

        builder.append(" ");

        // Trimming removes leading and trailing whitespace, including newlines, so each entry ends
        // with exactly one newline.
        String trim = message.trim();
        builder.append(trim);

        builder.append('\n');

        String str = builder.toString();

        // 300 << 20 is 300 MiB of remaining external storage.
        if (StorageUtils.getExternalRemaining() < 300 << 20) {
            LogFileWriter.removeOldFiles(writer.getLogDir(), 1);
        }
        // 20 << 20 is the same 20 MiB limit open() uses to decide on a new file.
        if (writer.writer != null && writer.file.length() >= 20 << 20) {
            writer.writer.flush();
            writer.writer.close();
            writer.writer = null;
        }

        // Also covers the first line ever written and an earlier failed open. If open fails again,
        // writer stays null and the line is dropped.
        if (writer.writer == null) {
            try {
                writer.open();
            } catch (IOException e) {
                Log.e("LogFileWriter", "createWriter failed： " + e);
            }
        }

        if (writer.writer != null) {
            writer.writer.write(str);
        }
    }
}
