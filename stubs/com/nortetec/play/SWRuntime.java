/*
 * Stand-in for the Baidu ARM cloud phone play SDK's native runtime (libmci, downloaded or bundled
 * as a .so, not served by any registry). init records the log directory and the library path it
 * was given; no native code is loaded. genId hands out player ids.
 */
package com.nortetec.play;

import android.app.Application;

import java.util.concurrent.atomic.AtomicInteger;

public class SWRuntime {
    private static final SWRuntime INSTANCE = new SWRuntime();
    public static String sLogDir;
    private final AtomicInteger nextId = new AtomicInteger(0);
    private String soPath;

    public static SWRuntime getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String path, int logLevel, Boolean writeLog, String filePath) {
        soPath = path;
        sLogDir = filePath;
    }

    /** The library the runtime was started with; "" when none was given. */
    public String getSoVersion() {
        return soPath == null ? "" : soPath;
    }

    public int genId() {
        return nextId.incrementAndGet();
    }
}
