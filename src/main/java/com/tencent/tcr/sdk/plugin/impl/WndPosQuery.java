/*
 * Query bean that Gson serializes as {"type":"wnd_pos","name":<name>}.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.annotations.SerializedName;

class WndPosQuery {
    @SerializedName("type")
    public String type = "wnd_pos";
    @SerializedName("name")
    public String name;

    public WndPosQuery(String name) {
        this.name = name;
    }
}
