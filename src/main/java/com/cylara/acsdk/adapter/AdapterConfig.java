package com.cylara.acsdk.adapter;

/**
 * Which streaming protocol the player adapter speaks: 0 ACS, 1 RTSA, 2 RTSA v3.
 */
public final class AdapterConfig {
    private static volatile int playerMode;

    private AdapterConfig() {
    }

    public static void setPlayerMode(int mode) {
        // Stored here too, so getPlayerMode answers without the player. The first call also
        // creates the ACS adapter.
        playerMode = mode;
        BasePlayer.getInstance().setConfig("playerMode", mode);
    }

    public static int getPlayerMode() {
        return playerMode;
    }
}
