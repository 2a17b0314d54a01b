/*
 * Gson-mapped reply carrying a position pair and a found flag.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.annotations.SerializedName;

public class AutoLoginResponse {
    @SerializedName("left")
    public int left;
    @SerializedName("top")
    public int top;
    @SerializedName("found")
    public int found;
}
