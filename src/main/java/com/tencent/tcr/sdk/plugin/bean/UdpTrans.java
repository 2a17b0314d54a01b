package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the cloud to join a custom data channel's label to an app's port.
 */
public class UdpTrans {
    @SerializedName("type")
    public String type = "udp_trans";
    @SerializedName("port")
    public int port;
    @SerializedName("label")
    public String label;

    /**
     * There is no range check here: port and label go out as given, even 0 or null.
     */
    public UdpTrans(int port, String label) {
        this.port = port;
        this.label = label;
    }
}
