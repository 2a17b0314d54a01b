/*
 * Gson-serialized acknowledgement of a seat change request, carrying the user, the target role and
 * the seat index under a fixed message type.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * the class used to ack applying seat changing message.
 */
public class ApplySeatChangeAck {

    @SerializedName("type")
    public String type = "submit_seat_change";

    @SerializedName("user_id")
    public String userID;

    @SerializedName("to_role")
    public String role;

    @SerializedName("seat_index")
    public int seatIndex;


    public ApplySeatChangeAck(String userID, String role, int seatIndex) {
        this.userID = userID;
        this.role = role;
        this.seatIndex = seatIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApplySeatChangeAck that = (ApplySeatChangeAck)o;
        // userID and role are dereferenced here and in hashCode, so both must be non-null.
        return seatIndex == that.seatIndex && userID.equals(that.userID) && role.equals(that.role);
    }

    @Override
    public int hashCode() {
        // Sums the field hashes, so acks that are equal by user, role and seat get the same hash.
        int result = userID.hashCode();
        result += role.toString().hashCode();
        result += seatIndex;
        return result;
    }
}
