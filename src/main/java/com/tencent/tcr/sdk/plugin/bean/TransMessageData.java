/*
 * Gson-mapped message payload that pairs a package name with a message string.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class TransMessageData {
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("msg")
    public String msg;
}
