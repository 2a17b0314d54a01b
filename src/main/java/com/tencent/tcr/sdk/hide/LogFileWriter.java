/*
 * Opens and manages the append-only text file that log lines are written to. open() finds the
 * directory through getLogDir() and prunes old .log files. It then reuses the last listed file
 * unless that file has reached 20 MiB, wraps the file in a buffered PrintWriter and writes a
 * header of Build fields. The writer field is shared with tasks posted to handler, which write
 * lines, flush, and close and reopen the file as it grows. context, dirName and prefix must be set
 * before open() can succeed.
 */
package com.tencent.tcr.sdk.hide;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.tencent.component.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class LogFileWriter {

    /**
     * Timestamp format for each written line, used by LogWriteTask.
     */
    public static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Checked with Log.isLoggable in open() to choose how many old files to keep.
     */
    public String tag;
    public String dirName;
    public String prefix;

    public Context context;

    public File file;
    /**
     * Volatile because posted tasks close it, set it to null and reopen it; null means no file is
     * open and writes are skipped.
     */
    public volatile PrintWriter writer;

    public Handler handler;


    public final void open() throws IOException {
        File parent = getLogDir();
        if (parent == null) {
            Log.e("LogFileWriter", "parent dir is not exists.");
        } else {
            // 删除旧日志
            int keepCount = Log.isLoggable(tag, Log.DEBUG) ? 10 : 2;
            // Keeps 10 files when the tag is loggable at DEBUG and 2 otherwise. One slot is left
            // for the file written next, so removeOldFiles keeps 9 or 1.
            removeOldFiles(parent, keepCount - 1);

            // 在最新日志文件上继续写，没有则新建
            String[] list = parent.list(new LogFileFilter());
            // The last listed .log file becomes the one to append to.
            if (list != null && list.length >= 1) {
                file = new File(parent, list[list.length - 1]);
            }

            // A new file is started when none exist or the current one has reached 20 << 20 bytes,
            // that is 20 MiB.
            if (list == null || list.length < 1 || file.length() >= 20 << 20) {
                // 时间_前缀.log
                StringBuilder sb = new StringBuilder();
                // The name is the local time as yyyyMMdd_HHmmss, an underscore, prefix and .log,
                // so names sort by creation time.
                sb.append(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()));
                sb.append("_");
                sb.append(prefix);
                sb.append(".log");
                String fileName = sb.toString();
                file = new File(parent, fileName);
                // createNewFile returns false if the name already exists, for example after two
                // opens within the same second; open then returns without a writer.
                if (!file.createNewFile()) {
                    Log.e("LogFileWriter", "create log file failed， cannot create writer.");
                    return;
                }
            }

            // 构造写对象
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));

            // 写入设备信息
            StringBuilder builder = new StringBuilder();
            // Each non-null static Build field is written as name, tab, value on its own line.
            // Fields whose read throws or gives null are skipped.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                if (field == null) {
                    continue;
                }
                field.setAccessible(true);
                Object obj = null;
                try {
                    obj = field.get(null);
                } catch (Exception e) {
                    LogUtils.w("SystemUtil", "sysInfo() e:" + e.getMessage());
                }
                if (obj == null) {
                    continue;
                }
                builder.append(field.getName()).append("\t").append(obj).append("\n");
            }
            // The header is only buffered here and reaches disk on a later flush or close.
            writer.write(builder.toString());
        }
    }

    /**
     * Returns the dirName folder under the external files dir, creating it if it is absent. Falls
     * back to the internal files dir when getExternalFilesDir returns null. Returns null when
     * context is missing, external storage is not mounted or the folder cannot be created.
     */
    public final File getLogDir() {
        if (context == null) {
            Log.e("LogFileWriter", "Context is null!!");
            return null;
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.e("LogFileWriter", "SDCard unavailable!!");
            return null;
        }
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            LogUtils.w("LogFileWriter", "externalFilesDir is null, log stored in app data path");
            externalFilesDir = context.getFilesDir();
        }
        String parentDir = externalFilesDir.getAbsolutePath() + File.separator + dirName;
        Log.d("LogFileWriter", "parentDir is " + parentDir);
        File dir = new File(parentDir);
        if (!dir.exists()) {
            // mkdir creates only this last level; its parent is the Context's files dir.
            boolean mkdir = dir.mkdir();
            if (!mkdir) {
                return null;
            }
        }
        return dir;
    }


    /**
     * Deletes the oldest .log files in parent until at most keepCount remain, judging age by name
     * order. With 5 files and keepCount 1, the first 4 in sorted order are deleted. A failed
     * delete is logged, and the loop goes on to the next file.
     */
    public static void removeOldFiles(File parent, int keepCount) {
        if (parent == null) {
            Log.e("LogFileWriter", "failed to remote log files, parent dir is not exists.");
            return;
        }
        String[] list = parent.list(new OldLogFileFilter());
        if (list != null && list.length > keepCount) {
            // 排序后删文件
            Arrays.sort(list);
            for (int i = 0; i < list.length - keepCount; i++) {
                String name = list[i];
                File oldFile = new File(parent.getAbsolutePath() + File.separator + name);
                if (!oldFile.delete()) {
                    Log.d("LogFileWriter", "delete file:" + oldFile + " failed!");
                } else {
                    Log.d("LogFileWriter", "delete file:" + oldFile + "success!");
                }
            }
        }
    }
}
