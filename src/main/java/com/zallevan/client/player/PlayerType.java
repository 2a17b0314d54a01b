package com.zallevan.client.player;

/**
 * Streaming protocol of the player. A launch bundle's numeric "playerType" is an index here.
 */
public enum PlayerType {
    /**
     * Order is part of the contract: a stored index picks a constant, so reordering or inserting
     * changes which protocol it means.
     */
    PLAYER_ACS, PLAYER_RTSA, PLAYER_RTSA_V3
}
