/*
 * Mic-status message with snake_case keys, whose type defaults to mic_mute and which carries the
 * status value and the user id.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class AckMicStatus {
    @SerializedName("type")
    public String type = "mic_mute";
    @SerializedName("status")
    public int status;
    @SerializedName("user_id")
    public String userId;

    public AckMicStatus(int status, String userId) {
        this.status = status;
        this.userId = userId;
    }
}
