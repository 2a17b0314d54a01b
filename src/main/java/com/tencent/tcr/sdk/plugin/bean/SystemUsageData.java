/*
 * Gson-mapped usage snapshot of CPU, GPU and memory as floats; this code sets no unit or range for
 * them.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class SystemUsageData {
    @SerializedName("cpu_usage")
    public float cpu_usage;
    @SerializedName("gpu_usage")
    public float gpu_usage;
    @SerializedName("mem_usage")
    public float mem_usage;
}
