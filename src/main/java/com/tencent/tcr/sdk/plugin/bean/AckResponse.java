package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A reply (or a push) on "ack": the request's sequence and the data.
 */
public class AckResponse {
    @SerializedName("seq")
    public long seq;
    /**
     * Kept as a raw JsonObject, since a reply and a push carry different shapes.
     */
    @SerializedName("data")
    public JsonObject data;
}
