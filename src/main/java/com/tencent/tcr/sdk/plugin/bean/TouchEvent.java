/*
 * Carries one touch sample as an event whose base type is fixed to "event_touch". It holds the
 * position, action code, finger id, surface size and timestamp, plus the contact's orientation,
 * pressure, size and tool and touch axes, each under its own Gson key.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class TouchEvent extends EventBase {
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("event_type")
    public int eventType;
    @SerializedName("finger_id")
    public int fingerID;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("orientation")
    public float orientation;
    @SerializedName("pressure")
    public float pressure;
    @SerializedName("size")
    public float size;
    @SerializedName("tool_major")
    public float tool_major;
    @SerializedName("tool_minor")
    public float tool_minor;
    @SerializedName("touch_major")
    public float touch_major;
    @SerializedName("touch_minor")
    public float touch_minor;

    /**
     * Stores all fourteen arguments unchanged with no range checks. Positions are floats while
     * width and height are ints, and the meaning of the eventType codes and the unit of the
     * timestamp are left to the caller.
     */
    public TouchEvent(float x, float y, int eventType, int fingerID,
            int width, int height, long timestamp, float orientation,
            float pressure, float size, float tool_major, float tool_minor,
            float touch_major, float touch_minor) {
        super("event_touch");
        this.x = x;
        this.y = y;
        this.eventType = eventType;
        this.fingerID = fingerID;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.orientation = orientation;
        this.pressure = pressure;
        this.size = size;
        this.tool_major = tool_major;
        this.tool_minor = tool_minor;
        this.touch_major = touch_major;
        this.touch_minor = touch_minor;
    }
}
