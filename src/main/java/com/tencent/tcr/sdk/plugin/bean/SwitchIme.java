/*
 * JSON message typed "switch_ime" that carries one flag, "disable".
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class SwitchIme {
    @SerializedName("type")
    public String type = "switch_ime";
    @SerializedName("disable")
    public boolean disable;

    public SwitchIme(boolean disable) {
        this.disable = disable;
    }
}
