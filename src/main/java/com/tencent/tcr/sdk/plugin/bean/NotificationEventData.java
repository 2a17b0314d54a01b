/*
 * Gson model of a notification with its text, title and originating package name.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * bean of notification.
 */
public class NotificationEventData {

    @SerializedName("text")
    public String text;

    @SerializedName("title")
    public String title;

    @SerializedName("package_name")
    public String package_name;
}
