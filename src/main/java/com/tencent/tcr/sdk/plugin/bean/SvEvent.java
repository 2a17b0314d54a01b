package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A server event on "svr": its type and data.
 */
public class SvEvent {
    @SerializedName("type")
    public String type;
    /**
     * data stays a JsonElement, which may be an object, an array or a primitive.
     */
    @SerializedName("data")
    public JsonElement data;
}
