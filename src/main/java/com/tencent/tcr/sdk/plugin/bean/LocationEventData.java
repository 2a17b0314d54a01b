/*
 * Location event whose EventBase type is fixed to gps; Gson serializes the private longitude and
 * latitude fields by reflection.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * event of location.
 */

public class LocationEventData extends EventBase {

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("latitude")
    private double latitude;

    public LocationEventData(double longitude, double latitude) {
        super("gps");
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
