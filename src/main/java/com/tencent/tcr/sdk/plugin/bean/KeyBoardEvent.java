/*
 * Keyboard input event: EventBase receives the type, and Gson writes the key code under key, the
 * pressed state under down, and a location value.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * events of keyboard.
 */
public class KeyBoardEvent extends EventBase {

    @SerializedName("key")
    int keycode;

    @SerializedName("down")
    boolean down;

    @SerializedName("location")
    int location;


    public KeyBoardEvent(String type, int keycode, boolean down, int location) {
        super(type);
        this.keycode = keycode;
        this.down = down;
        this.location = location;
    }
}
