/*
 * Gson mapping of a connect reply; a missing code leaves it at 0.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class ConnectResponse {
    @SerializedName("code")
    public int code;
}
