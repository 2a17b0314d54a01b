/*
 * Gson-mapped status snapshot holding whether the navigation bar is visible and the music volume.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class SystemStatusData {
    @SerializedName("nav_visible")
    public boolean nav_visible;
    @SerializedName("music_volume")
    public int music_volume;
}
