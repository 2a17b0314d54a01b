/*
 * Gson payload with a package name string under package_name and an enable flag that turns the
 * setting on or off.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * datatype:pusher的数据.
 */
public class KeepAppInForeground {

    @SerializedName("package_name")
    public String packageNames;

    @SerializedName("enable")
    public boolean enable;


    public KeepAppInForeground(String packageNames, boolean enable) {
        this.packageNames = packageNames;
        this.enable = enable;
    }
}
