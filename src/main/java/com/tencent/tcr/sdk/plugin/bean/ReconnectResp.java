/*
 * Gson target for a reconnect reply: the result code and the server session string.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class ReconnectResp {
    @SerializedName("code")
    public int code;
    @SerializedName("server_session")
    public String serverSession;
}
