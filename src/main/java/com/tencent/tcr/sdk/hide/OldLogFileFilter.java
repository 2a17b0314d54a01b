/*
 * Accepts names ending in .log; removeOldFiles uses it to pick which files it may delete.
 */
package com.tencent.tcr.sdk.hide;

import java.io.File;
import java.io.FilenameFilter;

public final class OldLogFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".log");
    }
}
