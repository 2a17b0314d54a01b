/*
 * Cursor-style command whose type defaults to mouseStyle and whose style string comes from the
 * caller.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class CursorStyle {
    @SerializedName("type")
    public String type = "mouseStyle";
    @SerializedName("style")
    public String style;

    public CursorStyle(String style) {
        this.style = style;
    }
}
