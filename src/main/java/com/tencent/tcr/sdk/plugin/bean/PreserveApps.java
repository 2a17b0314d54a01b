/*
 * Gson payload holding a list of package names, written as a JSON array under
 * preserve_package_names.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * preserve apps.
 */
public class PreserveApps {

    @SerializedName("preserve_package_names")
    public List<String> packageNames;


    public PreserveApps(List<String> packageNames) {
        this.packageNames = packageNames;
    }
}
