/*
 * Gson-serialized scroll event: the float delta goes out as "delta", with the name "mousescroll".
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class MouseScroll extends EventBase {
    @SerializedName("delta")
    public float delta;

    public MouseScroll(float delta) {
        super("mousescroll");
        this.delta = delta;
    }
}
