/*
 * Accepts only names ending in .log when the log directory is listed.
 */
package com.tencent.tcr.sdk.hide;

import java.io.File;
import java.io.FilenameFilter;

public final class LogFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".log");
    }
}
