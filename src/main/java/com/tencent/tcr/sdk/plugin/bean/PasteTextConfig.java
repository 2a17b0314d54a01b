/*
 * JSON message with the fixed type "paste_text" and the caller's text.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class PasteTextConfig {
    @SerializedName("type")
    public String type = "paste_text";
    @SerializedName("text")
    public String text;

    public PasteTextConfig(String text) {
        this.text = text;
    }
}
