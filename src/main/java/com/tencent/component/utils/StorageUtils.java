package com.tencent.component.utils;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** Free bytes on external storage, 0 when it cannot be read. */
    public static long getExternalRemaining() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Failures also yield 0, the same as a full volume.
            return stat.getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }
}
