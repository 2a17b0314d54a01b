package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.BasePlayer;

/**
 * Tells the player which app channel it runs for and the trace info its reports carry.
 */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    /**
     * Both go to the shared BasePlayer instance, and null values are passed on unchanged.
     */
    public static void init(String channel, String traceInfo) {
        BasePlayer.getInstance().setConfig("channel", channel);
        BasePlayer.getInstance().setConfig("traceInfo", traceInfo);
    }
}
