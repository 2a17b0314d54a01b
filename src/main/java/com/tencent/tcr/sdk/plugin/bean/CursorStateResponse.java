/*
 * Holds the cursor state as text and maps it to 1 for shown or 0 otherwise.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class CursorStateResponse {
    @SerializedName("state")
    public String state;

    /** "1"/"show"/"true" give 1 (shown), anything else 0. */
    public static int getState(String state) {
        // Only "1" must match exactly, so "SHOW" or "True" give 1, while "01", " true" or null
        // give 0.
        if ("1".equals(state) || "show".equalsIgnoreCase(state) || "true".equalsIgnoreCase(state)) {
            return 1;
        }
        return 0;
    }
}
