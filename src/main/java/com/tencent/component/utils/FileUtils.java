package com.tencent.component.utils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** True when the directory exists afterwards. */
    public static boolean mkdirs(File dir) {
        // isDirectory covers mkdirs returning false for a directory that already exists. Null
        // gives false.
        return dir != null && (dir.mkdirs() || dir.isDirectory());
    }
}
