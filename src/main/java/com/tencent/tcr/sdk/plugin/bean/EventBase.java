package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the input events sent on "km": each carries its type.
 */
public class EventBase {
    @SerializedName("type")
    public String type;

    /**
     * Subclasses pass their own type; MouseKey lowercases its key name first.
     */
    public EventBase(String type) {
        this.type = type;
    }
}
