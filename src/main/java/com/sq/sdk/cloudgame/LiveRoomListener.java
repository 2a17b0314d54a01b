package com.sq.sdk.cloudgame;

/**
 * Passed to joinLiveRoom for the events of a live room.
 */
public interface LiveRoomListener {
}
