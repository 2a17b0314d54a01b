/*
 * Gson payload holding a single package name under the package_name key.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * pusher sending command channel.
 *
 */
public class DistributeApp {

    @SerializedName("package_name")
    public String packageName;


    public DistributeApp(String packageName) {
        this.packageName = packageName;
    }
}
