/*
 * Contract for forwarding real sensor events, simulated sensor events and latitude/longitude to a
 * remote instance.
 */
package com.tencent.tcr.sdk.api;

import android.hardware.SensorEvent;

public interface MotionSensor {
    enum SensorType {
        ACCELEROMETER, GYROSCOPE, LOCATION;

        @Override
        public String toString() {
            // Lowercases the constant name, so GYROSCOPE gives "gyroscope".
            return name().toLowerCase();
        }
    }

    /**
     * 将传感器信息发送到指令流。该功能默认开启，实例通过此方法接收陀螺仪、加速度计和定位信息。其中，陀螺仪数据将传输给实例中的可穿戴设备模块，加速度计数据和定位信息将传输给实例中的位置模块。
     */
    void onSensorChanged(SensorEvent event);

    /**
     * 调用此函数发送模拟的传感器事件。
     */
    void onSimulateSensorEvent(SensorType sensorType);

    /**
     * 发送经/纬度信息
     */
    void onLocationChanged(double latitude, double longitude);
}
