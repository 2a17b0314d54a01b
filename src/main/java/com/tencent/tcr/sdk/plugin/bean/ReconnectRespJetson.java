/*
 * Gson target for a reconnect reply carrying "errCode" and a nested "remoteSdp" object, whose
 * "sdp" string is read through RemoteSdp.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class ReconnectRespJetson {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("remoteSdp")
    public RemoteSdp remoteSdp;

    public static class RemoteSdp {
        @SerializedName("sdp")
        public String sdp;
    }
}
