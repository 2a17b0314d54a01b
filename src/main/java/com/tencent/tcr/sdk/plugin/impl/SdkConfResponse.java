/*
 * Gson-mapped wrapper whose "sdk_conf" object is read into a GameConfig.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.annotations.SerializedName;

class SdkConfResponse {
    @SerializedName("sdk_conf")
    public GameConfig sdkConf;

    private SdkConfResponse() {
    }
}
