/*
 * Gamepad trigger event carrying its type, a value and a pressed flag.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class GamePadTrigger extends EventBase {
    /**
     * The value is written under the JSON key x, not value.
     */
    @SerializedName("x")
    public int value;
    @SerializedName("down")
    public boolean down;

    public GamePadTrigger(String type, int value, boolean down) {
        super(type);
        this.value = value;
        this.down = down;
    }
}
