package com.sq.sdk.cloudgame;

/**
 * What is streamed: a whole cloud phone, one cloud app, or a cloud game.
 */
public enum CloudType {
    /**
     * Utils.resolveCloudType falls back to CLOUD_TYPE_PHONE when no config names a type.
     */
    CLOUD_TYPE_PHONE,
    CLOUD_TYPE_APP,
    CLOUD_TYPE_GAME
}
