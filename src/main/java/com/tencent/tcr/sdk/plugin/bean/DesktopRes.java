/*
 * Message with the fixed type desktop_res carrying a width and height; Gson still writes the
 * package-private fields through their annotations.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * desktop resolution gotten from navigation bar.
 */
public class DesktopRes {

    @SerializedName("type")
    public String type = "desktop_res";

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    public DesktopRes(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
