/*
 * Incoming message model with a type, a sequence number and an unparsed JsonObject payload to be
 * decoded according to type.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * datatype:cg返回的数据.
 *
 */
public class CloudDeviceMsg {

    @SerializedName("type")
    public String type;

    @SerializedName("data")
    public JsonObject data;

    @SerializedName("seq")
    public int seq;
}
