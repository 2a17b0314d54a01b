/*
 * Turns one JSON object from the area list into a flat holder whose public fields fromJson sets;
 * AreaNode keeps one on each node that is a selectable area.
 */
package com.sq.sdk.cloudgame.bean;

import org.json.JSONObject;

/**
 * One area a cloud phone's location can be set to, as the device-location API lists it.
 */
public class AreaInfo {
    public long id;
    public String country;
    public String province;
    public String city;
    public String district;
    public String timezone;
    public String language;
    public double longitude;
    public double latitude;

    public static AreaInfo fromJson(JSONObject json) {
        AreaInfo info = new AreaInfo();
        info.id = json.optLong("id");
        info.country = json.optString("country");
        info.province = json.optString("province");
        info.city = json.optString("city");
        info.district = json.optString("district");
        info.timezone = json.optString("timezone");
        info.language = json.optString("language");
        // optDouble gives NaN when a coordinate is missing or not numeric, whereas missing strings
        // read "" and a missing id reads 0.
        info.longitude = json.optDouble("longitude");
        info.latitude = json.optDouble("latitude");
        return info;
    }
}
