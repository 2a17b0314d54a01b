/*
 * JSON acknowledgement typed "seat_change", naming a user, a seat index and the role being moved
 * to.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class SeatChangeAck {
    @SerializedName("type")
    public String type = "seat_change";
    @SerializedName("user_id")
    public String userID;
    /**
     * The Java field role is written under the JSON key "to_role".
     */
    @SerializedName("to_role")
    public String role;
    @SerializedName("seat_index")
    public int seatIndex;

    public SeatChangeAck(String userID, String role, int seatIndex) {
        this.userID = userID;
        this.role = role;
        this.seatIndex = seatIndex;
    }
}
