package com.sq.sdk.cloudgame;

/**
 * Held by CloudSdk for an IM login of the live room.
 */
public interface IImLoginListener {
}
