package com.tencent.tcr.sdk.plugin.constant;

public abstract class IndexHelper {
    // Converts a 1-based value to 0-based; zero is rejected.
    public static int decrementIndex(int index) {
        if (index == 0) {
            throw null;
        }
        return index - 1;
    }
}
