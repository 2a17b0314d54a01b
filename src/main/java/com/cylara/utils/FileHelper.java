/*
 * Small file utilities: copying a file into a directory, creating a directory readable and
 * writable by all users, closing streams without throwing, and writing a JSONObject as text.
 * createDir falls back to ShellExecutor commands when the Java calls leave the directory missing
 * or inaccessible. copyFile uses createDir for a missing target directory.
 */
package com.cylara.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.json.JSONObject;

public final class FileHelper {
    public static File copyFile(File source, File targetDir) {
        FileChannel input = null;
        FileChannel output = null;
        File targetFile = null;

        // A missing or directory source, or a target path that is a regular file, returns null
        // before anything is opened.
        if (source.isDirectory() || !source.exists() || targetDir.isFile()) {
            return null;
        }

        try {
            if ((targetDir.exists()) || FileHelper.createDir(targetDir, false)) {
                targetFile = new File(targetDir, source.getName());
                input = new FileInputStream(source).getChannel();
                // An existing file of the same name is truncated and overwritten, and both
                // channels are closed in finally.
                output = new FileOutputStream(targetFile).getChannel();
                output.transferFrom(input, 0, input.size());
            } else {
                Log.warn("FileHelper", targetDir + ") failed");
            }
        } catch (IOException e) {
            Log.error("FileHelper", e.toString());
            targetFile = null;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
        return targetFile;
    }

    public static boolean createDir(File dir, boolean verbose) {
        ShellExecutor logD = ShellExecutor.getInstance();

        boolean ret = false;
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                logD.exec(dir + "");
            } else {
                // Passing ownerOnly false grants read and write access to every user, not just the
                // owner.
                dir.setReadable(true, false);
                dir.setWritable(true, false);
                if (verbose) {
                    Log.info("FileHelper", dir + ") = true");
                }
            }
        }
        if (!dir.canRead() || !dir.canWrite()) {
            // The path is single-quoted and each quote inside it becomes '\'' so that, for
            // example, a'b is passed as 'a'\''b'.
            logD.exec("chmod 766 '" + dir.getPath().replace("'", "'\\''") + "'");
        }
        // The result reflects the final state, so a directory that already existed counts as
        // success if it is readable and writable.
        ret = dir.exists() && dir.canRead() && dir.canWrite();
        return ret;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                // Null is skipped, and only IOException is caught and logged.
                closeable.close();
            }
        } catch (IOException e) {
            Log.error("FileHelper", e.toString());
        }
    }

    public static boolean writeJson(OutputStream stream, JSONObject obj) {
        boolean rc = true;
        try {
            stream.write(obj.toString().getBytes());
        } catch (Exception e) {
            rc = false;
            Log.error("FileHelper", e.toString());
        } finally {
            // The stream is closed on success as well, so callers cannot write to it afterwards.
            closeQuietly(stream);
        }
        return rc;
    }

    public static boolean writeJson(File file, JSONObject obj) {
        try {
            // FileOutputStream truncates an existing file. If the file can't be opened, false is
            // returned and no stream exists to close.
            return writeJson(new FileOutputStream(file), obj);
        } catch (FileNotFoundException e) {
            Log.error("FileHelper", e.toString());
            return false;
        }
    }

}
