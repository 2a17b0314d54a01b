/*
 * Gson model of a group control reply whose fields use capitalized JSON keys, with a toString that
 * shortens session values for logs.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupControlResponse {
    @SerializedName("AppId")
    public int AppId;

    @SerializedName("Code")
    public int Code;

    @SerializedName("Message")
    public String Message;

    @SerializedName("Role")
    public String Role;

    @SerializedName("ServerSession")
    public String ServerSession;

    @SerializedName("ServerSessions")
    public List<String> ServerSessions;

    @SerializedName("GroupControlId")
    public String GroupControlId;

    @Override
    public String toString() {
        // Session strings are cut to at most 5 characters, so abcdefgh prints as abcde. Only the
        // first entry of ServerSessions is shown, and a null or empty list prints null.
        return "GroupControlResponse{"
            + "AppId=" + AppId
            + ", Code=" + Code
            + ", Message='" + Message
            + ", Role='" + Role
            + ", ServerSession='" + (ServerSession == null ? "null" : ServerSession.substring(0, Math.min(5, ServerSession.length())))
            + ", ServerSessions=" + ((ServerSessions == null || ServerSessions.isEmpty()) ? "null" : ServerSessions.get(0).substring(0, Math.min(5, ServerSessions.get(0).length())))
            + ", GroupControlId='" + GroupControlId
            + '}';
    }
}
