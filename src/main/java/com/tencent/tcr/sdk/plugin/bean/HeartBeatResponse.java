package com.tencent.tcr.sdk.plugin.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The server's heartbeat reply: the echoed timestamp and the reconnect token.
 */
public class HeartBeatResponse {
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("token")
    public String token;

    public boolean isValid() {
        // A missing timestamp parses as 0 and a missing token as null, and both make the reply
        // invalid.
        return timestamp > 0 && !TextUtils.isEmpty(token);
    }
}
