/*
 * Holds one proxy entry, with its edge, proxy delay and uploader, mapped to JSON keys through
 * Gson, and prints it for logs.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.tcr.sdk.api.FieldStringUtils;

public class SessionProxy {
    @SerializedName("edge")
    public String edge;
    @SerializedName("proxy_delay")
    public int proxyDelay;
    @SerializedName("uploader")
    public String uploader;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("SessionProxy{");
        sb.append("+ edge='").append(edge).append("', ");
        sb.append("+ proxyDelay=").append(proxyDelay).append(", ");
        sb.append("+ uploader='");
        // The text after the uploader's opening quote comes from FieldStringUtils.appendField, and
        // its result is returned as the whole string.
        return FieldStringUtils.appendField(sb, uploader, "");
    }
}
