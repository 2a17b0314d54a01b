package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.facebook.react.ReactInstanceManager;
import com.sh.lhcloudphone.MainActivity;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;

import app.sdk.CloudSdkManager;
import app.session.ReactContextHolder;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The TX calls of SqCloud (type "TX"): SDK init, the session token, and the phone list's screenshots. */
@RunWith(RobolectricTestRunner.class)
public class TencentCloudControllerTest {
    private final List<String> js = new ArrayList<>();

    @After
    public void tearDown() {
        ReactInstanceManager.setOutput(System.out::println);
    }

    private long shots() {
        return js.stream().filter(line -> line.contains("SqShotUploadListener")).count();
    }

    @Test
    public void screenshotsOfTheListedPhonesRefreshUntilStopped() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContextHolder.setContext(activity.getReactInstanceManager().getCurrentReactContext());
        ReactInstanceManager.setOutput(js::add);
        CloudController tx = CloudSdkManager.forType(CloudSdkType.TX).getModule();
        tx.preload();
        assertTrue(TencentCloudController.preloaded);

        String access = "{\"AccessInfo\":[{\"OperatorAddress\":\"http://127.0.0.1:1\","
            + "\"InstancesInfo\":[{\"InstanceId\":\"cai-1\"}]}]}";
        tx.onStringTripleU("tok", Base64.encodeToString(access.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "cai-1");
        tx.onObjectArray(new JSONObject("{\"quality\":50,\"screenshot_resolution\":[540,960],\"screenshotInterval\":2}"),
            new JSONArray("[\"cai-1\"]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(js.toString(), 1, shots());
        assertTrue(js.toString(), js.get(0).contains("\"userPhoneId\":\"cai-1\"") && js.get(0).replace("\\/", "/").contains(
            "http://127.0.0.1:1/CAIScreenshot?instance_id=cai-1&screenshot_quality=50&screenshot_width=540"
                + "&screenshot_height=960&token=tok&timestamp="));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, shots());

        tx.onResumeEvent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, shots());

        tx.onPayload(new JSONObject(), new JSONArray());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shots());
    }
}
