/*
 * Gson mapping of a guest role-application reply; the JSON key to_role fills role, next to the
 * user id and seat index.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class AckGuestApplyResp {
    @SerializedName("to_role")
    public String role;
    @SerializedName("user_id")
    public String userID;
    @SerializedName("seat_index")
    public int seatIndex;
}
