package com.cylara.acsdk.player;

/**
 * Life of the media stream of a session.
 */
public interface StreamListener {
    /**
     * BasePlayerService calls created and then prepared for each init.
     */
    void onStreamCreated(PlayerStream stream);

    void onStreamPrepared();

    void onStreamDestroyed();
}
