package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A request on "ack": the reply echoes the sequence.
 */
public class AckRequest {
    @SerializedName("seq")
    public long seq;
    /**
     * Declared as Object, so Gson writes it by its runtime type and any bean fits.
     */
    @SerializedName("data")
    public Object data;

    public AckRequest(long seq, Object data) {
        this.seq = seq;
        this.data = data;
    }
}
