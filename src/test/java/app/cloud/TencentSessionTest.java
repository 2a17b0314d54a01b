package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sh.lhcloudphone.MainActivity;
import com.sh.lhcloudphone.baseCloud.callback.CloudSessionHelper;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tcr.sdk.api.TcrSdk;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.TcrSessionConfig;

import app.sdk.CloudSdkManager;
import app.session.ReactContextHolder;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A TX session as the TX player opens it: the play request goes to the access info's address (a local server here),
 * the view hears it connect, and the SqCloud TX controls reach the session's data channel.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentSessionTest {
    private HttpServer server;
    private final List<String> plays = new ArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void sessionConnectsToTheListedPhone() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/play", exchange -> {
            plays.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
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

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContextHolder.setContext(activity.getReactInstanceManager().getCurrentReactContext());
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("onLoadEnd"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + " " + intent.getIntExtra("code", 0));
            }
        }, new IntentFilter("onError"));

        TencentCloudController tx = (TencentCloudController) CloudSdkManager.forType(CloudSdkType.TX).getModule();
        tx.preload();
        String access = "{\"AccessInfo\":[{\"WebRTCAddress\":\"" + address + "\",\"OperatorAddress\":\"" + address
            + "\",\"InstancesInfo\":[{\"InstanceId\":\"cai-1\"}]}]}";
        tx.uploadTokenAndSecret("tok", b64(access), "cai-1");

        JSONObject config = new JSONObject().put("vendorInstanceCode", "cai-1");
        TcrSession session = TcrSdk.getInstance().createTcrSession(TcrSessionConfig.builder()
            .observer(CloudSessionHelper.createObserver(ReactContextHolder.getContext(), config, null)).build());
        CloudSdkManager.getInstance(CloudSdkType.TX).setSession(session);

        long deadline = System.currentTimeMillis() + 10000;
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, plays.size());
        JSONObject play = new JSONObject(plays.get(0));
        assertEquals("cai-1", play.getString("AndroidInstanceId"));
        assertEquals("tok", play.getString("Token"));
        assertTrue(heard.contains("onLoadEnd"));

        tx.pause2();
        tx.resume2();
        tx.sendKey(0);
        tx.copyToRemote("hi", true);
        tx.setStreamConfig2(720, 1280, 2000, 30);
        tx.stopPhone2();
        shadowOf(Looper.getMainLooper()).idle();
        String sent = ShadowLog.getLogsForTag("[TCR]DataChannelMgr").stream().map(item -> item.msg)
            .filter(msg -> msg.startsWith("send() ")).collect(Collectors.joining("\n"));
        for (String part : new String[] {"\"op\":\"pause\"", "\"op\":\"resume\"", "\"type\":\"paste_text\",\"text\":\"hi\"",
            "\"max_bitrate\":2000,\"min_bitrate\":2000,\"unit\":\"Kbps\",\"fps\":30,\"video_width\":720,\"video_height\":1280"}) {
            assertTrue(part + " in\n" + sent, sent.contains(part));
        }
        assertEquals(List.of("onLoadEnd"), heard);
    }
}
