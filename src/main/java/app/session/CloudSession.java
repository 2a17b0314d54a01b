/*
 * Streams the device's motion readings to the cloud phone between start and stop by registering
 * itself with the SensorManager for both sensors at game rate. Readings reach the play SDK only
 * for the BD vendor, and only once a BD player has attached that SDK. Otherwise they are dropped.
 */
package app.session;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.nortetec.commonplaysdk.BgsSdk;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;

import app.sdk.CloudSdkManager;

/**
 * Hands the device's motion to the cloud phone while started: each accelerometer reading goes to
 * the play SDK as sensor 0xCA, each gyroscope reading as 0xCC (x, y, z), as the shake replay does.
 */
public class CloudSession implements SensorEventListener {
    private static final int CLOUD_ACCELEROMETER = 0xCA;
    private static final int CLOUD_GYROSCOPE = 0xCC;

    private final SensorManager sensorManager;
    private final CloudSdkType type;
    private boolean started;

    public CloudSession(Context context, CloudSdkType type) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.type = type;
    }

    public void start() {
        // Calling start twice registers nothing new. With no sensor service the session never
        // starts, and stop then does nothing.
        if (started || sensorManager == null) {
            return;
        }
        started = true;
        register(Sensor.TYPE_ACCELEROMETER);
        register(Sensor.TYPE_GYROSCOPE);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        sensorManager.unregisterListener(this);
    }

    private void register(int sensorType) {
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            // A device lacking one of the two sensors still streams the other.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        BgsSdk sdk = type == CloudSdkType.BD ? CloudSdkManager.getBgsSdk() : null;
        if (sdk == null) {
            return;
        }
        // Only the two registered sensor types arrive, so anything that is not the gyroscope is
        // the accelerometer. The first three values are copied into a fresh array.
        int cloudType = event.sensor.getType() == Sensor.TYPE_GYROSCOPE ? CLOUD_GYROSCOPE : CLOUD_ACCELEROMETER;
        sdk.sendSensorData(cloudType, new float[]{event.values[0], event.values[1], event.values[2]});
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
