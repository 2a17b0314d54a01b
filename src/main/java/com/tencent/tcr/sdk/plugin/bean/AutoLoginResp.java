/*
 * Gson mapping of the auto-login reply, which carries only its status text.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class AutoLoginResp {
    @SerializedName("status")
    public String status;
}
