package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Tells the cloud whether a cursor image is cached (ACK) or must be sent again (NACK).
 */
public class CursorAck {
    public enum Type { ACK, NACK }

    @SerializedName("img_key")
    public String imgKey;
    @SerializedName("type")
    public String type;

    public CursorAck(String imgKey, Type type) {
        this.imgKey = imgKey;
        // The enum name is lowercased in a fixed locale, so ACK gives "ack" and NACK gives "nack"
        // on any device locale.
        this.type = type.toString().toLowerCase(java.util.Locale.ENGLISH);
    }
}
