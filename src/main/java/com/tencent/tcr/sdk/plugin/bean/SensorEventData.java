/*
 * Turns an Android SensorEvent into a message of type sensor, naming the sensor and keeping the
 * event's values array and accuracy.
 */
package com.tencent.tcr.sdk.plugin.bean;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.google.gson.annotations.SerializedName;

/**
 * events aobut sensor.
 */
public class SensorEventData extends EventBase {

    @SerializedName("sensor")
    private String sensor;

    @SerializedName("values")
    private float[] values;

    @SerializedName("accuracy")
    private int accuracy;

    public SensorEventData(SensorEvent event) {
        super("sensor");
        // Only accelerometer and gyroscope get a name; any other sensor type leaves sensor null.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                sensor = "accelerometer";
                break;
            case Sensor.TYPE_GYROSCOPE:
                sensor = "gyroscope";
                break;
            default:
                break;
        }
        values = event.values;
        accuracy = event.accuracy;
    }

    public boolean isValid() {
        // False for unnamed sensor types and for null or empty values, so such events report
        // themselves invalid.
        return sensor != null && values != null && values.length > 0;
    }
}
