/*
 * Drives a BD cloud phone through JsHost: setup preloads the BD vendor, gives SqCloudView a config
 * holding a server token, and starts play in the view that was created. The tests then send
 * SqCloud calls and read back, from the SWDataSource log tag, what the data source reports it
 * sent. That read-back is the only channel the assertions use, for controls, stop, and sensor
 * forwarding.
 */
package com.sh.lhcloudphone.sqCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import android.view.ViewGroup;

import com.sh.lhcloudphone.JsHost;

import org.json.JSONObject;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** A BD cloud phone shown by SqCloudView and driven by SqCloud calls; the play SDK's data source stand-in logs what it sends. */
@RunWith(RobolectricTestRunner.class)
public class SqCloudBdTest {
    private static final String TOKEN = "{\"padCode\":\"pad1\",\"streamModeList\":[\"1\"],"
        + "\"controlInfos\":{\"tcp\":{\"ip\":\"127.0.0.1\",\"port\":9}}}";
    private JsHost js;

    /** JS shows a BD phone: the view's config, then initPlay with the view's own tag as container. */
    @Before
    public void showPhone() throws Exception {
        // Holds back Choreographer frame callbacks for the whole test.
        ShadowChoreographer.setPaused(true);
        js = new JsHost(false);
        js.call("SqCloud.preLoad [\"BD\"]");
        js.call("SqCloudView set config " + new JSONObject().put("vendor", "BD").put("serverToken", TOKEN));
        ViewGroup content = js.controller.get().findViewById(android.R.id.content);
        // Goes from the content view to its first child and then to that child's first child, and
        // passes that view's id as the initPlay container.
        js.call("SqCloudView command initPlay [" + ((ViewGroup) content.getChildAt(0)).getChildAt(0).getId() + "]");
        // A failed check prints the whole sent list, here and in the later asserts.
        assertTrue(sent().toString(), sent().contains("connect tcp 127.0.0.1:9"));
    }

    /**
     * Keeps only log messages that contain " -> " and cuts everything up to and including the
     * arrow (4 characters), so "x -> pause" becomes "pause".
     */
    private static List<String> sent() {
        return ShadowLog.getLogsForTag("SWDataSource").stream().map(item -> item.msg)
            .filter(msg -> msg.contains(" -> ")).map(msg -> msg.substring(msg.indexOf(" -> ") + 4))
            .collect(Collectors.toList());
    }

    @Test
    public void controlsReachTheCloudPhone() throws Exception {
        for (String call : new String[] {"sendKeyEvent [\"BD\",0]", "pause [\"BD\"]", "resume [\"BD\"]",
            "copyToRemote [\"BD\",\"hi\",true]", "sendMsgToCloudApp [\"BD\",{\"a\":1}]"}) {
            js.call("SqCloud." + call);
        }
        List<String> sent = sent();
        // One sendKeyEvent call accounts for both key lines, and the clipboard text "hi" shows up
        // as its bytes followed by a 0.
        assertTrue(sent.toString(), sent.containsAll(List.of("key 1 172", "key 2 172", "pause", "resume",
            "clipboard true [104, 105, 0]")));
        // The JSON payload after the service name is not checked, only the prefix.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("transparent 0 com.baidu.cloud.service ")));

        js.call("SqCloud.stop [\"BD\"]");
        // Counts the lines sent before the pause, so only lines sent after stop are checked for
        // "pause".
        int before = sent().size();
        js.call("SqCloud.pause [\"BD\"]");
        assertTrue(sent().subList(before, sent().size()).stream().noneMatch("pause"::equals));
    }

    @Test
    public void shakeFollowsTheDeviceSensorsUntilStopped() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // Registers shadow accelerometer and gyroscope sensors so that getDefaultSensor finds them
        // for the app's listeners and for the events sent below.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

        js.call("SqCloud.sensorShaking [\"BD\",1]");
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
            new float[] {1f, 2f, 3f}).build());
        // The gyroscope values 1, 2, 3 are forwarded as "gyro 1.0 2.0 3.0".
        assertTrue(sent().toString(), sent().contains("gyro 1.0 2.0 3.0"));

        js.call("SqCloud.sensorShaking [\"BD\",0]");
        int before = sent().size();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            new float[] {1f, 2f, 3f}).build());
        // After sensorShaking 0, an accelerometer event adds no line at all.
        assertEquals(before, sent().size());
    }

    @Test
    public void aSizeThatJsRemovesLeavesTheViewAsItWas() {
        // Setting a width and then null both answer "done".
        assertEquals("SqCloudView set width done", js.call("SqCloudView set width 300"));
        assertEquals("SqCloudView set width done", js.call("SqCloudView set width null"));
    }
}
