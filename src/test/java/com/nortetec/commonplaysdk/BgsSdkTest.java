/*
 * Runs a whole session through BgsSdk against a local TCP address and checks two things: the
 * callbacks it fires, and the command lines the data source writes to the log. Each test calls
 * init, which builds a recording callback and calls initPhone, before it calls startPhone. The
 * tests then compare the events list and the parsed log. Because the log keeps every line of the
 * test, each sent() call reads back everything sent so far.
 */
package com.nortetec.commonplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.armvm.api.SdkView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A BD session through BgsSdk and the play engine; the data source stand-in logs what it sends. */
@RunWith(RobolectricTestRunner.class)
public class BgsSdkTest {
    private static final String TCP_TOKEN = "{\"padCode\":\"pad1\",\"streamModeList\":[\"1\",\"4\"],"
        + "\"controlInfos\":{\"tcp\":{\"ip\":\"127.0.0.1\",\"port\":9}}}";
    /**
     * Each callback is stored as its method name followed by Arrays.toString of its arguments, for
     * example "onConnectFail[20003, start failed: 20003]".
     */
    private final List<String> events = new ArrayList<>();
    private BgsSdk sdk;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda record the code. The -99 sentinel shows whether
        // preLoad reported at all before the assertion runs.
        int[] preload = {-99};
        HashMap<String, Object> config = new HashMap<>();
        config.put("preLoadListener", (PreLoadListener) (code, msg) -> preload[0] = code);
        BgsSdk.preLoad(app, config);
        assertEquals(0, preload[0]);
        sdk = new BgsSdk(null);
    }

    @After
    public void tearDown() {
        // Stopping, then draining the main looper, runs any work the stop posted before the next
        // test starts.
        sdk.stopPhone();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() {
        BgsSdkCallback callback = (BgsSdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {BgsSdkCallback.class}, (proxy, method, args) -> {
                events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdkView", new SdkView(RuntimeEnvironment.getApplication()));
        params.put("sdkCallback", callback);
        params.put("width", 720);
        params.put("height", 1280);
        // 8 * 1024 = 8192, which shows up as "8192bps" in the video level line.
        params.put("bitrate", 8 * 1024);
        params.put("fps", 30);
        sdk.initPhone(params);
    }

    /**
     * Keeps only the log lines that contain " -> " and returns the text after it, so a message "x
     * -> back" yields "back".
     */
    private static List<String> sent() {
        return ShadowLog.getLogsForTag("SWDataSource").stream().map(item -> item.msg)
            .filter(msg -> msg.contains(" -> ")).map(msg -> msg.substring(msg.indexOf(" -> ") + 4))
            .collect(Collectors.toList());
    }

    @Test
    public void sessionConnectsAndControlsReachTheDevice() {
        init();
        sdk.startPhone(TCP_TOKEN);
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onInitSuccess", "onConnectSuccess")));
        assertTrue(sent().contains("connect tcp 127.0.0.1:9"));
        // The video level line is built from the init parameters: 720x1280, 8192 bps and 30 fps.
        assertTrue(sent().toString(), sent().contains("videoLevel 0 720x1280 q0 8192bps 30fps codec2"));

        sdk.sendKeyEvent(-1, 172);
        sdk.sendKeyEvent(-1, 4);
        sdk.sendKeyEvent(0, 30);
        assertEquals(0, sdk.sendTransparentMsgReq(0, "e30=", "com.baidu.cloud.service"));
        // Only the first three of the four floats appear in the "gyro" line.
        assertEquals(0, sdk.sendSensorData(0xCC, new float[] {1f, 2f, 3f, 4f}));
        // The bytes of "hi" are logged as [104, 105].
        sdk.copyToRemote("hi".getBytes(), true);
        sdk.pause();
        sdk.resume();
        assertTrue(sent().toString(), sent().containsAll(Arrays.asList("key 1 172", "key 2 172", "back", "key 1 30",
            "transparent 0 com.baidu.cloud.service e30=", "gyro 1.0 2.0 3.0", "clipboard true [104, 105]",
            "pause", "resume")));
        assertFalse(sent().contains("key 2 30"));

        sdk.stopPhone();
        assertTrue(events.contains("onStopped"));
        // Once stopped, sends are refused with ERR_NO_SESSION instead of the 0 returned during the
        // session.
        assertEquals(BgsSdk.ERR_NO_SESSION, sdk.sendTransparentMsgReq(0, "e30=", "com.baidu.cloud.service"));
    }

    @Test
    public void engineDropsInvalidCalls() {
        init();
        sdk.startPhone(TCP_TOKEN);
        // Baseline count; none of the calls below may add a sent line.
        int before = sent().size();
        // Resume without an earlier pause sends nothing.
        sdk.resume();
        sdk.setStreamConfig(720, 1280, 8192, 121);
        sdk.setStreamConfig(-1, 1280, 8192, 30);
        // Each invalid send returns -2: no sensor values, an empty package name, or a negative
        // type.
        assertEquals(-2, sdk.sendSensorData(0xCC, new float[0]));
        assertEquals(-2, sdk.sendTransparentMsgReq(0, "e30=", ""));
        assertEquals(-2, sdk.sendTransparentMsgReq(-1, "e30=", "com.baidu.cloud.service"));
        assertEquals(before, sent().size());
    }

    @Test
    public void badPlayInfoFailsTheConnect() {
        init();
        // Input that is not JSON fails the connect with code 20003.
        sdk.startPhone("not json");
        assertTrue(events.toString(), events.contains("onConnectFail[20003, start failed: 20003]"));

        events.clear();
        // The test runs init again before each attempt, so every startPhone follows a fresh
        // initPhone.
        init();
        // An empty control ip fails with 20109.
        sdk.startPhone("{\"streamModeList\":[\"4\"],\"controlInfos\":{\"tcp\":{\"ip\":\"\",\"port\":9}}}");
        assertTrue(events.toString(), events.contains("onConnectFail[20109, start failed: 20109]"));

        events.clear();
        init();
        // A nonzero resultCode with a valid address still fails with 20003 and never reports
        // success.
        sdk.startPhone("{\"resultCode\":5,\"controlInfos\":{\"tcp\":{\"ip\":\"127.0.0.1\",\"port\":9}}}");
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("onConnectFail[20003, "));
        assertFalse(events.contains("onConnectSuccess"));
    }
}
