/*
 * Wraps a sensor event string as an event whose base type is fixed to "sensor_simulation",
 * serialized under the key event.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class SimulateSensorEvent extends EventBase {

    @SerializedName("event")
    private String event;

    public SimulateSensorEvent(String event) {
        super("sensor_simulation");
        this.event = event;
    }
}
