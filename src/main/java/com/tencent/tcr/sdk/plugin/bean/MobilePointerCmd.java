/*
 * Command with an enable flag, whose type defaults to mobile_pointer.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class MobilePointerCmd {
    @SerializedName("type")
    public String type = "mobile_pointer";
    @SerializedName("enable")
    public boolean enable;

    public MobilePointerCmd(boolean enable) {
        this.enable = enable;
    }
}
