/*
 * Gson mapping of a seat sync reply: viewer and player lists of MultiUser, read by MultiUser's own
 * field names, plus the player limit and the seats left.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

import com.tencent.tcr.sdk.api.data.MultiUser;

import java.util.List;

public class AckSyncSeatInfoResp {
    @SerializedName("viewers")
    public List<MultiUser> viewers;
    @SerializedName("players")
    public List<MultiUser> players;
    @SerializedName("max_player")
    public int maxPlayer;
    @SerializedName("player_left")
    public int playerLeft;
}
