/*
 * Game pad input event: EventBase receives the type, and Gson writes the key code under key and
 * the pressed state under down.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * the event of game pad.
 */
public class GamePadEvent extends EventBase {

    @SerializedName("key")
    int keycode;

    @SerializedName("down")
    boolean down;


    public GamePadEvent(String type, int keycode, boolean down) {
        super(type);
        this.keycode = keycode;
        this.down = down;
    }
}
