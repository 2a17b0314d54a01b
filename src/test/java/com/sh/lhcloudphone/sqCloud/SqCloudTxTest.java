/*
 * Drives TX cloud phones with a per-test local HTTP server that stands in for the play endpoint;
 * the access info given to the app is Base64 JSON pointing both addresses at that server. One test
 * starts play and sends controls, then reads them from the data channel's log tag. Another lists a
 * phone for screenshots and advances the main looper clock to count refreshes. Setup preloads TX
 * in a fresh JsHost, and the server is stopped after each test.
 */
package com.sh.lhcloudphone.sqCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import android.view.ViewGroup;

import com.sh.lhcloudphone.JsHost;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * TX cloud phones through SqCloud and SqCloudView: the play request goes to the access info's address (a local
 * server here), the view tells JS it loaded, the TX controls reach the session's data channel, and the phone
 * list's screenshots refresh until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class SqCloudTxTest {
    /**
     * Bodies of the requests that reached /play, in arrival order.
     */
    private final List<String> plays = new ArrayList<>();
    private HttpServer server;
    /**
     * Base64 access info shared by the config and uploadTokenAndSecret calls.
     */
    private String access;
    private JsHost js;

    /**
     * NO_WRAP keeps the Base64 on one line, with no newlines inside the JSON strings.
     */
    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/play", exchange -> {
            plays.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // ServerSession is itself Base64 JSON holding a code and a minimal SDP.
            byte[] body = ("{\"Code\":0,\"ServerSession\":\"" + b64("{\"code\":0,\"sdp\":\"v=0\\r\\n\"}") + "\"}")
                .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        access = b64("{\"AccessInfo\":[{\"WebRTCAddress\":\"" + address + "\",\"OperatorAddress\":\"" + address
            + "\",\"InstancesInfo\":[{\"InstanceId\":\"cai-1\"}]}]}");
        ShadowChoreographer.setPaused(true);
        js = new JsHost(false);
        // Preloading TX happens before any config or call in either test.
        js.call("SqCloud.preLoad [\"TX\"]");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Counts JsHost lines that contain the given text after turning escaped "\/" back into "/", so
     * that URLs inside JSON event payloads still match.
     */
    private long heard(String part) {
        return js.lines.stream().filter(line -> line.replace("\\/", "/").contains(part)).count();
    }

    @Test
    public void phoneStreamsAndTakesTheControls() throws Exception {
        js.call("SqCloudView set config " + new JSONObject().put("vendor", "TX").put("vendorInstanceCode", "cai-1")
            .put("paasServerToken", "tok").put("accessInfo", access));
        ViewGroup content = js.controller.get().findViewById(android.R.id.content);
        // As in the BD test, the container is the first child's first child of the content view.
        js.call("SqCloudView command initPlay [" + ((ViewGroup) content.getChildAt(0)).getChildAt(0).getId() + "]");
        // Waits for the first event, up to 10 seconds, before checking the request.
        js.await("event ", 10000);
        assertEquals(1, plays.size());
        JSONObject play = new JSONObject(plays.get(0));
        // The play request carries the instance id and the token from the view config.
        assertEquals("cai-1", play.getString("AndroidInstanceId"));
        assertEquals("tok", play.getString("Token"));
        // The view reports loading exactly once.
        assertEquals(js.lines.toString(), 1, heard("event onLoadEnd "));

        for (String call : new String[] {"pause [\"TX\"]", "resume [\"TX\"]", "copyToRemote [\"TX\",\"hi\",true]",
            "setStreamConfig [\"TX\",720,1280,2000,30]", "stop [\"TX\"]"}) {
            js.call("SqCloud." + call);
        }
        // Joins every message that the data channel logged as "send() ", so each expected fragment
        // can be searched in one text.
        String sent = ShadowLog.getLogsForTag("[TCR]DataChannelMgr").stream().map(item -> item.msg)
            .filter(msg -> msg.startsWith("send() ")).collect(Collectors.joining("\n"));
        for (String part : new String[] {"\"op\":\"pause\"", "\"op\":\"resume\"", "\"type\":\"paste_text\",\"text\":\"hi\"",
            "\"max_bitrate\":2000,\"min_bitrate\":2000,\"unit\":\"Kbps\",\"fps\":30,\"video_width\":720,\"video_height\":1280"}) {
            assertTrue(part + " in\n" + sent, sent.contains(part));
        }
        assertEquals(js.lines.toString(), 0, heard("SqViewError"));
    }

    @Test
    public void screenshotsOfTheListedPhonesRefreshUntilStopped() throws Exception {
        // Gives the token, access info and instance so that the screenshot calls can build their
        // URL.
        js.call("SqCloud.uploadTokenAndSecret [\"TX\",\"tok\",\"" + access + "\",\"cai-1\"]");
        js.call("SqCloud.initSdkLineScreenshot [\"TX\",{\"quality\":50,\"screenshot_resolution\":[540,960],"
            + "\"screenshotInterval\":60},[\"cai-1\"]]");
        // Quality 50 and resolution 540x960 from the options appear as query parameters, along
        // with the instance id and token.
        String url = "/CAIScreenshot?instance_id=cai-1&screenshot_quality=50&screenshot_width=540&screenshot_height=960&token=tok";
        // The first screenshot is taken right away: one upload event and one URL.
        assertEquals(js.lines.toString(), 1, heard("event SqShotUploadListener {\"userPhoneId\":\"cai-1\",\"imgUrl\":\"http://127.0.0.1"));
        assertEquals(1, heard(url));

        // Advancing the main looper by the 60-second interval gives one more refresh, so the count
        // goes from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, heard(url));

        js.call("SqCloud.stopScreenshot [\"TX\"]");
        // After stopScreenshot, 300 more seconds bring no new refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(2, heard(url));

        // Resume with empty settings and an empty list still refreshes once right away, so the
        // count reaches 3.
        js.call("SqCloud.resumeScreenshot [\"TX\",{},[]]");
        assertEquals(3, heard(url));
        js.call("SqCloud.stopScreenshot [\"TX\"]");
    }

    @Test
    public void shakeBeforeAnyPhoneIsListedDoesNothing() {
        // With no phone listed, shaking with -1 just answers done.
        assertEquals("SqCloud.sensorShaking done", js.call("SqCloud.sensorShaking [\"TX\",-1]"));
    }
}
