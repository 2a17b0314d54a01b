package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's offer (type user_update) and the client's answer to it.
 */
public class ServerMediaAck {
    @SerializedName("type")
    public String type = "user_update";
    @SerializedName("sdp")
    public String sdp;

    /**
     * The constructor fills only sdp; type keeps its user_update start value.
     */
    public ServerMediaAck(String sdp) {
        this.sdp = sdp;
    }
}
