/*
 * Reports how many processors the Java runtime can use.
 */
package com.tencent.component.utils;

public final class CpuUtils {
    private CpuUtils() {
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
