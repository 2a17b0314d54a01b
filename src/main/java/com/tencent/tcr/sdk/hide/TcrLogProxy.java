/*
 * Routes SDK log calls to logcat, the shared log file and an optional user TcrLogger. When no
 * logger is set or fileEnabled is true, messages at or above minLevel go to logcat and are queued
 * as LogWriteTask on the writer's handler. A logger that is set also receives every message of a
 * known level, whatever minLevel is.
 */
package com.tencent.tcr.sdk.hide;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.TcrLogger;

public final class TcrLogProxy implements LogUtils.LogProxy {

    public TcrLogger tcrLogger;

    public boolean fileEnabled;
    public int minLevel;

    /**
     * Splits a message into 4000-character pieces, each its own logcat entry, and recurses on the
     * rest; 9000 characters print as 4000, 4000 and 1000.
     */
    public static void printLong(int level, String tag, String msg) {
        if (msg.length() > 4000) {
            Log.println(level, tag, msg.substring(0, 4000));
            printLong(level, tag, msg.substring(4000));
        } else {
            Log.println(level, tag, msg);
        }
    }

    @Override
    public void flush() {
        LogFileWriter writer = LogFileWriterHolder.instance;
        // Posting to the handler orders the flush after earlier posted writes. The writer's
        // handler must be set before flush is called.
        writer.handler.post(new FlushTask(writer));
    }

    @Override
    public void println(int level, String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // 所有日志都增加 [TCR] 前缀
        tag = "[TCR]" + tag;

        // 用户未设置回调或设置需要保存文件日志时，写文件
        if (tcrLogger == null || fileEnabled) {
            // Only the logcat and file path filters by minLevel; the logger callback below does
            // not.
            if (minLevel <= level) {
                // 写到 logcat
                printLong(level, tag, msg);
                // 写到文件
                LogFileWriter writer = LogFileWriterHolder.instance;
                writer.handler.post(new LogWriteTask(writer, level, tag, msg));
            }
        }

        // 用户设置了回调，回调写日志
        if (tcrLogger == null) {
            return;
        }

        // Levels outside VERBOSE to ERROR are not passed to the logger.
        switch (level) {
            case Log.VERBOSE:
                tcrLogger.v(tag, msg);
                break;
            case Log.DEBUG:
                tcrLogger.d(tag, msg);
                break;
            case Log.INFO:
                tcrLogger.i(tag, msg);
                break;
            case Log.WARN:
                tcrLogger.w(tag, msg);
                break;
            case Log.ERROR:
                tcrLogger.e(tag, msg);
                break;
            default:
                break;
        }
    }
}
