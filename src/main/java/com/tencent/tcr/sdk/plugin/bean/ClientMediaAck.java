package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The client's offer on "ack" (type user_sdk_update); the reply carries the answer sdp.
 */
public class ClientMediaAck {
    /**
     * This type tells the client's offer apart from ServerMediaAck, whose type is user_update.
     */
    @SerializedName("type")
    public String type = "user_sdk_update";
    @SerializedName("sdp")
    public String sdp;

    public ClientMediaAck(String sdp) {
        this.sdp = sdp;
    }
}
