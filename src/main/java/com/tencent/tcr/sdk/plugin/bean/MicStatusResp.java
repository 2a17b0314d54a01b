/*
 * Gson model of a microphone status reply with a type, a result code, a status value under status,
 * and a user id.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.tcr.sdk.api.FieldStringUtils;

public class MicStatusResp {
    /**
     * Named numbers 0, 1002 and 1004 that callers can compare received values against.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_NO_AUTHORIZED = 1002;
    public static final int STATUS_NO_SUCH_USER = 1004;

    @SerializedName("type")
    public String type;

    @SerializedName("code")
    public int code;

    @SerializedName("status")
    public int micStatus;

    @SerializedName("user_id")
    public String userId;

    @Override
    public String toString() {
        // Builds the text up to the user id label, then passes the builder and userId to
        // FieldStringUtils.appendToString to finish it.
        return FieldStringUtils.appendToString(new StringBuilder("MicStatusResp{type='").append(type)
                .append("', code=").append(code)
                .append(", micStatus=").append(micStatus)
                .append(", userId='"), userId, "");
    }
}
