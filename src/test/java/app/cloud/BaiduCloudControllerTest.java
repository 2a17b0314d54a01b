package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.baidu.armvm.api.SdkView;
import com.facebook.react.ReactInstanceManager;
import com.sh.lhcloudphone.MainActivity;
import com.sh.lhcloudphone.baseCloud.callback.BdCloudUtils;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;

import app.sdk.CloudSdkManager;
import app.session.ReactContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The BD calls of SqCloud (type "BD") reach the play SDK's session; the data source stand-in logs what it sends. */
@RunWith(RobolectricTestRunner.class)
public class BaiduCloudControllerTest {
    private static final String TOKEN = "{\"padCode\":\"pad1\",\"streamModeList\":[\"1\"],"
        + "\"controlInfos\":{\"tcp\":{\"ip\":\"127.0.0.1\",\"port\":9}}}";
    private final List<String> js = new ArrayList<>();

    @After
    public void tearDown() {
        ReactInstanceManager.setOutput(System.out::println);
    }

    private static List<String> sent() {
        return ShadowLog.getLogsForTag("SWDataSource").stream().map(item -> item.msg)
            .filter(msg -> msg.contains(" -> ")).map(msg -> msg.substring(msg.indexOf(" -> ") + 4))
            .collect(Collectors.toList());
    }

    /** What BaiduCloudView does when shown: the SDK attached to the activity, initPhone with the view and callback. */
    private CloudController startSession() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContextHolder.setContext(activity.getReactInstanceManager().getCurrentReactContext());
        ReactInstanceManager.setOutput(js::add);
        CloudController bd = CloudSdkManager.forType(CloudSdkType.BD).getModule();
        bd.preload();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaiduCloudController.preloaded);

        CloudSdkManager.getManager(CloudSdkType.BD).attach(activity);
        JSONObject params = new JSONObject().put("serverToken", TOKEN);
        HashMap<String, Object> init = new HashMap<>();
        init.put("sdkView", new SdkView(activity));
        init.put("sdkCallback", BdCloudUtils.createCallback(ReactContextHolder.getContext(), params, null));
        CloudSdkManager.getBgsSdk().initPhone(init);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent().toString(), sent().contains("connect tcp 127.0.0.1:9"));
        return bd;
    }

    @Test
    public void controlsReachTheCloudPhone() throws Exception {
        CloudController bd = startSession();
        bd.sendKey(0);
        bd.pause2();
        bd.resume2();
        bd.copyToRemote("hi", true);
        bd.setAudioMuted(true);
        bd.sendMessage(new JSONObject().put("a", 1));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = sent();
        assertTrue(sent.toString(), sent.containsAll(List.of("key 1 172", "key 2 172", "pause", "resume",
            "clipboard true [104, 105, 0]", "audio pause")));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("transparent 0 com.baidu.cloud.service ")));

        bd.stopPhone2();
        bd.pause2();
        assertFalse(sent().subList(sent.size(), sent().size()).contains("pause"));
    }

    @Test
    public void shakeFollowsTheDeviceSensorsUntilStopped() throws Exception {
        CloudController bd = startSession();
        SensorManager sensors = (SensorManager) ReactContextHolder.getContext().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

        bd.onSensorShake(1);
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
            new float[] {1f, 2f, 3f}).build();
        shadow.sendSensorEventToListeners(event);
        assertTrue(sent().toString(), sent().contains("gyro 1.0 2.0 3.0"));

        bd.onSensorShake(0);
        int before = sent().size();
        shadow.sendSensorEventToListeners(event);
        assertEquals(before, sent().size());
    }
}
