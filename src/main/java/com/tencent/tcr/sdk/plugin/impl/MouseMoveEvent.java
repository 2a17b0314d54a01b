/*
 * Gson-serializable pointer move carrying only a type and absolute x and y, without the key and
 * button fields that InputAction also carries.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.annotations.SerializedName;

class MouseMoveEvent {
    
    @SerializedName("type")
    public String type = "mousemove";
    @SerializedName("x")
    public int posX;
    @SerializedName("y")
    public int posY;
    
    public MouseMoveEvent(int x, int y) {
        posX = x;
        posY = y;
    }
}
