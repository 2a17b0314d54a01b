/*
 * Gamepad axis event that adds integer x and y values to its EventBase type.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class GamePadAxis extends EventBase {
    @SerializedName("x")
    public int x;
    @SerializedName("y")
    public int y;

    public GamePadAxis(String type, int x, int y) {
        super(type);
        this.x = x;
        this.y = y;
    }
}
