package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to echo the send time, to measure the round trip.
 */
public class RttDetection {
    /**
     * Stamped at construction, not at send, so build it right before sending.
     */
    @SerializedName("client_ts")
    public long clientTimestamp = System.currentTimeMillis();
}
