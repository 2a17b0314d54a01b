/*
 * Describes one participant of a multi-user session by id, seat index and microphone status, along
 * with the roles a participant can hold.
 */
package com.tencent.tcr.sdk.api.data;

/**
 * A user of a multi-user session.
 */
public class MultiUser {
    public enum Role { PLAYER, VIEWER }

    public String userID;
    public int seatIndex;
    public int micStatus;

    /**
     * Seat index and mic status stay 0 until set.
     */
    public MultiUser(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        return "MultiUser{userID='" + userID + "', seatIndex=" + seatIndex + ", micStatus=" + micStatus + '}';
    }
}
