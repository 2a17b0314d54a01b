package com.tencent.tcr.sdk.api.data;

/**
 * A guest's request for another role or seat.
 */
public class RoleApplyInfo {
    public final String userID;
    public final MultiUser.Role role;
    /**
     * The seat asked for along with role.
     */
    public final int seatIndex;

    public RoleApplyInfo(String userID, MultiUser.Role role, int seatIndex) {
        this.userID = userID;
        this.role = role;
        this.seatIndex = seatIndex;
    }
}
