/*
 * Immutable snapshot of a multi-user session's seats: the current user, the player and viewer
 * lists, the player limit and the number of player seats left.
 */
package com.tencent.tcr.sdk.api.data;

import java.util.List;

/**
 * Seats of a multi-user session.
 */
public class MultiUserSeatInfo {
    public final String userID;
    public final List<MultiUser> players;
    public final List<MultiUser> viewers;
    public final int maxPlayer;
    public final int playerLeft;

    public MultiUserSeatInfo(String userID, List<MultiUser> players, List<MultiUser> viewers, int maxPlayer, int playerLeft) {
        this.userID = userID;
        // The lists are stored as passed and not copied, so later changes to them show through.
        this.players = players;
        this.viewers = viewers;
        this.maxPlayer = maxPlayer;
        this.playerLeft = playerLeft;
    }
}
