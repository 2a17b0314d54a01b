package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 *  complete text that you want to paste to cloud.
 */
public class ClipboardEventData {

    @SerializedName("text")
    public String text;
}
