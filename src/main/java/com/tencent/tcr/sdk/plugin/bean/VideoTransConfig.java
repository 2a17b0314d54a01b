/*
 * Gson-mapped video operation request whose type defaults to "game_op"; the constructor sets only
 * op, so media stays null until assigned.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class VideoTransConfig {
    @SerializedName("type")
    public String type = "game_op";
    @SerializedName("media")
    public String media;
    @SerializedName("op")
    public String op;

    public VideoTransConfig(String op) {
        this.op = op;
    }

    public String getType() {
        return type;
    }
}
