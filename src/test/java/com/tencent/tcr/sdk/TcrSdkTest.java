/*
 * Runs the SDK singleton under Robolectric against a JDK HttpServer on a loopback ephemeral port
 * that plays the cloud side: /play answers session starts, /CAIOperator/BatchTask answers batch
 * operator calls and /CAIScreenshot returns a PNG. Each test calls init() on the shared TcrSdk
 * first, except two that build private instances by reflection. setAccessToken then points the SDK
 * at the server through Base64 access info. Sessions report lifecycle events to an observer list,
 * which await() polls while draining the main looper. The connected-session test also sets the
 * static DataChannel.remote hook to answer what the app sends, and clears it at the end.
 */
package com.tencent.tcr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.CustomDataChannel;
import com.tencent.tcr.sdk.api.TcrSdk;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.TcrSessionConfig;
import com.tencent.tcr.sdk.api.data.BatchTaskResponse;
import com.tencent.tcr.sdk.api.view.TcrRenderView;
import com.tencent.tcr.sdk.plugin.impl.TcrSessionImpl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.twebrtc.DataChannel;
import org.twebrtc.JavaI420Buffer;
import org.twebrtc.VideoFrame;

/**
 * TcrSdk (a process-wide singleton) from before init to a connected session; the cloud side is a
 * local HTTP server and the far end of the stand-in WebRTC data channels.
 */
@RunWith(RobolectricTestRunner.class)
public class TcrSdkTest {
    /**
     * Started once for the whole class and shared by every test.
     */
    private static HttpServer server;
    private static String base;
    /**
     * Last request body or query seen per endpoint key ("play", "batch", "shot"). A later request
     * to the same endpoint overwrites the earlier one, and the map is concurrent because handlers
     * run on the server's threads.
     */
    private static final Map<String, String> requests = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which base reads back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/play", ex -> {
            String body = read(ex);
            requests.put("play", body);
            // A minimal SDP whose only media line is a data-channel application, enough for the
            // session to parse an answer.
            String sdp = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n";
            JSONObject session = new JSONObject();
            try {
                session.put("code", 0);
                session.put("sdp", sdp);
                // Echoes the client's RequestID, so a reply is tied to the request that asked for
                // it. A body without RequestID throws and falls through to the empty reply.
                session.put("request_id", new JSONObject(body).getString("RequestID"));
                // The login_helper config (title plus account and password positions) is what
                // startAutoLogin later works from.
                session.put("game_config", new JSONObject("{\"sdk_conf\":{\"login_helper\":{\"title\":\"Login\","
                        + "\"acc_pos\":{\"x\":10,\"y\":20},\"pwd_pos\":{\"x\":10,\"y\":40}}}}"));
                JSONObject reply = new JSONObject();
                reply.put("Code", 0);
                // The real answer is nested: the session JSON is Base64-encoded with NO_WRAP into
                // the ServerSession field of an outer JSON with Code 0.
                reply.put("ServerSession", Base64.encodeToString(session.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                reply(ex, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any JSON error still completes the exchange, with a 200 and an empty body, so
                // the client is never left waiting on an open request.
                reply(ex, "text/plain", new byte[0]);
            }
        });
        server.createContext("/CAIOperator/BatchTask", ex -> {
            String body = read(ex);
            requests.put("batch", body);
            // Reports success for cai-1 only, which the batch test checks through SuccResult.
            reply(ex, "application/json",
                    "{\"Code\":0,\"SuccResult\":{\"cai-1\":{\"Code\":0}},\"FailResult\":{}}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/CAIScreenshot", ex -> {
            // Only the query string is kept, as the screenshot parameters travel in the URL.
            requests.put("shot", ex.getRequestURI().getQuery());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A real 4×3 PNG, so the client's decode must produce a Bitmap.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            reply(ex, "image/png", png.toByteArray());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Reads the whole request body as UTF-8. The exchange's body stream is consumed by this.
     */
    private static String read(HttpExchange ex) throws java.io.IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Headers must be sent with the exact byte length before the body. Closing the body stream
     * ends the exchange.
     */
    private static void reply(HttpExchange ex, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Polls until the condition holds or 10 s pass, then fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric's main looper does not run by itself, so callbacks posted to it run only
            // when idled here. The sleep gives server and SDK threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds one zone, z1, serving instance cai-1, with both addresses set to the given URL and
     * the JSON Base64-encoded as setAccessToken takes it. For example, accessInfo(base) routes
     * every cai-1 call to the local server.
     */
    private static String accessInfo(String address) {
        String json = "{\"AccessInfo\":[{\"Zone\":\"z1\",\"OperatorAddress\":\"" + address + "\",\"WebRTCAddress\":\""
                + address + "\",\"InstanceIds\":[\"cai-1\"]}]}";
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Records each event the session reports, in order. The data argument is dropped.
     */
    private static TcrSession newSession(List<TcrSession.Event> events) {
        return TcrSdk.getInstance().createTcrSession(TcrSessionConfig.builder()
                .observer((event, data) -> events.add(event)).build());
    }

    /**
     * Packs either outcome into one reference. Success stores the value, or "ok" when it is null,
     * and failure stores the Integer code, so tests tell paths apart by type.
     */
    private static <T> AsyncCallback<T> callback(AtomicReference<Object> result) {
        return new AsyncCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value == null ? "ok" : value);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.set(code);
            }
        };
    }

    /**
     * The result is read without waiting, so it is only set if init calls back before returning.
     * initSucceeds asserts that it does.
     */
    private static Object init() {
        AtomicReference<Object> result = new AtomicReference<>();
        TcrSdk.TcrConfig config = new TcrSdk.TcrConfig();
        config.ctx = RuntimeEnvironment.getApplication();
        config.type = TcrSdk.SdkType.CloudPhone;
        config.callback = callback(result);
        TcrSdk.getInstance().init(config);
        return result.get();
    }

    @Test
    public void callsBeforeInitGiveNothing() throws Exception {
        // A TcrSdk of its own, as the shared one may be initialized already.
        Constructor<TcrSdk> constructor = TcrSdk.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // The private constructor gives an SDK object that no other test has initialized.
        TcrSdk sdk = constructor.newInstance();
        assertNull(sdk.createTcrSession(TcrSessionConfig.builder().build()));
        assertNull(sdk.getAndroidInstance());
    }

    @Test
    public void aPluginPathFailsInitAndAnotherInitMayFollow() throws Exception {
        Constructor<TcrSdk> constructor = TcrSdk.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        TcrSdk sdk = constructor.newInstance();
        AtomicReference<Object> result = new AtomicReference<>();
        TcrSdk.TcrConfig config = new TcrSdk.TcrConfig();
        config.ctx = RuntimeEnvironment.getApplication();
        config.type = TcrSdk.SdkType.CloudPhone;
        config.callback = callback(result);
        config.pluginPath = "/data/local/tmp/plugin.apk";
        // With a plugin path set, init fails and the callback gets error code 103005.
        sdk.init(config);
        assertEquals(103005, result.get());
        config.pluginPath = null;
        // The same object, reused with the path cleared, initializes normally, so a failed init
        // leaves it open to a retry.
        sdk.init(config);
        assertEquals("ok", result.get());
    }

    @Test
    public void theDesktopResolutionReachesTheClientSession() throws Exception {
        init();
        AtomicReference<Object> clientSession = new AtomicReference<>();
        TcrSdk.getInstance().createTcrSession(TcrSessionConfig.builder().remoteDesktopResolution(1919, 1080)
                .observer((event, data) -> {
                    // The data of STATE_INITED is the client session string, captured here.
                    if (event == TcrSession.Event.STATE_INITED) {
                        clientSession.set(data);
                    }
                }).build());
        await(() -> clientSession.get() != null);
        // The client session is Base64 (NO_WRAP) of a JSON object.
        JSONObject session = new JSONObject(new String(Base64.decode((String) clientSession.get(), Base64.NO_WRAP),
                StandardCharsets.UTF_8));
        // The width requested was 1919, and the assertion expects it to arrive as 1920.
        assertEquals("1920x1080", session.getString("desktopResolution"));
    }

    @Test
    public void initSucceeds() {
        assertEquals("ok", init());
        assertNotNull(TcrSdk.getInstance().getAndroidInstance());
    }

    @Test
    public void badAccessInfoClosesTheSessionOnAccess() throws Exception {
        init();
        // Two malformed tokens in a row: first valid Base64 of broken JSON, then a string that is
        // not Base64 at all. Neither call is expected to throw.
        TcrSdk.getInstance().setAccessToken(Base64.encodeToString("{not json".getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP), "tok_1");
        TcrSdk.getInstance().setAccessToken("%%% not base64 %%%", "tok_1");
        List<TcrSession.Event> events = new CopyOnWriteArrayList<>();
        TcrSession session = newSession(events);
        await(() -> events.contains(TcrSession.Event.STATE_INITED));
        // A server session that is no Base64 is refused and the session stays INITED.
        assertTrue(!session.start("{\"sdp\":\"v=0\"}"));
        // access still reports true for an instance with no usable access info. The failure shows
        // up afterwards as STATE_CLOSED.
        assertTrue(session.access(Collections.singletonList("cai-unknown"), false));
        await(() -> events.contains(TcrSession.Event.STATE_CLOSED));
    }

    @Test
    public void sessionConnectsRendersAndCustomChannelCarriesMessages() throws Exception {
        init();
        TcrSdk.getInstance().setAccessToken(accessInfo(base), "tok_1");
        List<ByteBuffer> fromApp = new CopyOnWriteArrayList<>();
        // Called with each buffer the app sends on a data channel, and answers through
        // channel.deliver as the remote side would.
        DataChannel.remote = (channel, buffer) -> {
            String text = StandardCharsets.UTF_8.decode(buffer.data.duplicate()).toString();
            // Acks on the "ack" channel must carry the request's seq for the client to match them.
            // Here udp_trans gets code 0.
            if (channel.label().equals("ack") && text.contains("udp_trans")) {
                try {
                    long seq = new JSONObject(text).getLong("seq");
                    channel.deliver(new DataChannel.Buffer(ByteBuffer.wrap(
                            ("{\"seq\":" + seq + ",\"data\":{\"code\":0}}").getBytes(StandardCharsets.UTF_8)), false));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            } else if (channel.label().equals("ack") && text.contains("wnd_pos")) {
                try {
                    long seq = new JSONObject(text).getLong("seq");
                    channel.deliver(new DataChannel.Buffer(ByteBuffer.wrap(("{\"seq\":" + seq
                            + ",\"data\":{\"found\":1,\"left\":100,\"top\":50}}").getBytes(StandardCharsets.UTF_8)), false));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            } else if (channel.label().equals("cs_android_26660")) {
                // duplicate() keeps the caller's buffer position, so the sender's buffer is left
                // unread.
                fromApp.add(buffer.data.duplicate());
                channel.deliver(new DataChannel.Buffer(ByteBuffer.wrap("pong".getBytes(StandardCharsets.UTF_8)), false));
            }
        };
        List<TcrSession.Event> events = new CopyOnWriteArrayList<>();
        TcrSession session = newSession(events);
        await(() -> events.contains(TcrSession.Event.STATE_INITED));
        assertTrue(session.access(Collections.singletonList("cai-1"), false));
        await(() -> events.contains(TcrSession.Event.STATE_CONNECTED));
        // The /play body shows which instance and token the session asked for.
        JSONObject play = new JSONObject(requests.get("play"));
        assertEquals("cai-1", play.getString("AndroidInstanceId"));
        assertEquals("tok_1", play.getString("Token"));

        // The render view gets the remote video.
        TcrRenderView view = TcrSdk.getInstance().createTcrRenderView(RuntimeEnvironment.getApplication(), session,
                TcrRenderView.TcrRenderViewType.SURFACE);
        AtomicBoolean rendered = new AtomicBoolean();
        view.setObserver(new TcrRenderView.Observer() {
            @Override
            public void onFirstFrameRendered() {
                rendered.set(true);
            }

            @Override
            public void onFrame(Bitmap bitmap) {
            }
        });
        // A 16×16 I420 frame needs 256 bytes of Y and 8×8 = 64 bytes for each of U and V. So one
        // 256-byte buffer, with strides 16, 8 and 8, is large enough for all three planes.
        ByteBuffer plane = ByteBuffer.allocateDirect(16 * 16);
        ((TcrSessionImpl) session).peerConnectionClient.remoteVideoTrack.deliver(
                new VideoFrame(JavaI420Buffer.wrap(16, 16, plane, 16, plane, 8, plane, 8, null), 0, 0));
        await(rendered::get);

        AtomicReference<String> received = new AtomicReference<>();
        AtomicReference<Integer> connected = new AtomicReference<>();
        CustomDataChannel channel = session.createCustomDataChannel(26660, "android", new CustomDataChannel.Observer() {
            @Override
            public void onConnected(int port) {
                connected.set(port);
            }

            @Override
            public void onError(int port, int code, String msg) {
                connected.set(-code);
            }

            @Override
            public void onMessage(int port, ByteBuffer buffer) {
                received.set(StandardCharsets.UTF_8.decode(buffer).toString());
            }
        });
        // connected gets either the port or a negated error code, so this wait ends on both paths,
        // and the next line tells which.
        await(() -> connected.get() != null);
        assertEquals(Integer.valueOf(26660), connected.get());
        assertTrue(channel.send(ByteBuffer.wrap("ping".getBytes(StandardCharsets.UTF_8))));
        await(() -> received.get() != null);
        // The server saw the exact bytes sent, and "pong" came back through onMessage.
        assertEquals("ping", StandardCharsets.UTF_8.decode(fromApp.get(0)).toString());
        assertEquals("pong", received.get());

        // Auto login with the game's login config, which has no before-script.
        AtomicReference<Object> login = new AtomicReference<>();
        // Drives the login helper with the game_config from /play, talking over the ack channel
        // hooked above.
        session.getLoginHelper().startAutoLogin("acc", "pwd", callback(login));
        await(() -> login.get() != null);
        assertEquals("ok", login.get());
        // Releasing must end in STATE_CLOSED.
        session.release();
        await(() -> events.contains(TcrSession.Event.STATE_CLOSED));
        // The hook is static, so clearing it keeps later tests from answering through it.
        DataChannel.remote = null;
    }

    @Test
    public void batchAndScreenshotRequestsGoToTheOperator() throws Exception {
        init();
        TcrSdk.getInstance().setAccessToken(accessInfo(base), "tok_1");
        AtomicReference<Object> batch = new AtomicReference<>();
        Map<String, JsonObject> params = new HashMap<>();
        JsonObject size = new JsonObject();
        size.addProperty("Width", 720);
        size.addProperty("Height", 1280);
        params.put("cai-1", size);
        // setResolution posts a batch task carrying each instance's token and its parameters.
        TcrSdk.getInstance().getAndroidInstance().setResolution(params, callback(batch));
        await(() -> batch.get() != null);
        JSONObject sent = new JSONObject(requests.get("batch"));
        // Each target instance is sent with its token entry plus its own Params, keyed by instance
        // id.
        assertEquals("cai-1", sent.getJSONArray("TokenInfos").getJSONObject(0).getString("AndroidInstanceId"));
        assertEquals(720, sent.getJSONObject("Params").getJSONObject("cai-1").getInt("Width"));
        BatchTaskResponse response = (BatchTaskResponse) batch.get();
        assertTrue(response.SuccResult.containsKey("cai-1"));

        // An instance without access info fails at once.
        AtomicReference<Object> unknown = new AtomicReference<>();
        // No await: for an instance missing from the access info, the callback runs before
        // setResolution returns, with code 100015.
        TcrSdk.getInstance().getAndroidInstance().setResolution(Collections.singletonMap("cai-x", size), callback(unknown));
        assertEquals(100015, unknown.get());

        AtomicReference<Object> shot = new AtomicReference<>();
        Map<String, Object> args = new HashMap<>();
        args.put("instance_id", "cai-1");
        args.put("screenshot_width", 4);
        // Parameters go into the screenshot URL query. The PNG reply comes back decoded.
        TcrSdk.getInstance().getAndroidInstance().getInstanceImage(args, callback(shot));
        await(() -> shot.get() != null);
        assertTrue(shot.get() instanceof Bitmap);
        // The query carries the instance id and the access token set above.
        assertTrue(requests.get("shot").contains("instance_id=cai-1"));
        assertTrue(requests.get("shot").contains("token=tok_1"));
    }
}
