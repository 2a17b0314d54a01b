/*
 * Gson-serialized mouse event: x and y go out as JSON fields "x" and "y", and "mousedeltamove" is
 * handed to EventBase as its name.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class MouseDeltaMove extends EventBase {
    @SerializedName("x")
    public int x;
    @SerializedName("y")
    public int y;

    public MouseDeltaMove(int x, int y) {
        super("mousedeltamove");
        this.x = x;
        this.y = y;
    }
}
