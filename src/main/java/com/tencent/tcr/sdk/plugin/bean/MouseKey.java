/*
 * Mouse button event: the key name, lowercased, is handed to EventBase as its name, and the
 * pressed state goes out as "down".
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class MouseKey extends EventBase {
    @SerializedName("down")
    public boolean down;

    public MouseKey(String key, boolean down) {
        // Locale.ENGLISH makes the lowercasing the same on every device locale. A null key throws
        // NullPointerException here.
        super(key.toLowerCase(java.util.Locale.ENGLISH));
        this.down = down;
    }
}
