/*
 * Gson mapping of a cursor message: the data type, the image data as a string, the hot spot
 * coordinates, and the image key that caching checks refer to.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class CursorData {
    @SerializedName("data_type")
    public String dataType;
    @SerializedName("img_data")
    public String imgData;
    @SerializedName("hot_spot_x")
    public int hotSpotX;
    @SerializedName("hot_spot_y")
    public int hotSpotY;
    @SerializedName("img_key")
    public String imgKey;
}
