/*
 * Gson-serialized mouse event: x and y go out as "x" and "y", and "mousemove" is handed to
 * EventBase as its name.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class MouseMove extends EventBase {
    @SerializedName("x")
    public int x;
    @SerializedName("y")
    public int y;

    public MouseMove(int x, int y) {
        super("mousemove");
        this.x = x;
        this.y = y;
    }
}
