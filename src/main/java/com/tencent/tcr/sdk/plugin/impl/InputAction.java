/*
 * One scripted input event serialized by Gson; each constructor sets the type and only its own
 * fields, leaving the rest at zero or false.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.annotations.SerializedName;

class InputAction {
    
    @SerializedName("type")
    public String type;
    @SerializedName("down")
    public boolean down;
    @SerializedName("key")
    public int key;
    @SerializedName("x")
    public int posX;
    @SerializedName("y")
    public int posY;
    
    public InputAction(int x, int y) {
        type = "mousemove";
        posX = x;
        posY = y;
    }
    
    /**
     * key is a Windows key code; down true presses the key and false releases it.
     */
    public InputAction(int key, boolean down) {
        type = "keyboard";
        this.down = down;
        this.key = key;
    }
    
    public InputAction(boolean down) {
        type = "mouseleft";
        this.down = down;
    }
}
