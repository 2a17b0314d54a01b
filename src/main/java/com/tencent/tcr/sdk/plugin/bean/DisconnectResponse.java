package com.tencent.tcr.sdk.plugin.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The server's notice, on "hb", that it closes the session.
 */
public class DisconnectResponse {
    @SerializedName("type")
    public String type;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    public boolean isValid() {
        // Only a type of exactly "disconnect" counts; TextUtils.equals makes a null type false.
        return TextUtils.equals(type, "disconnect");
    }
}
