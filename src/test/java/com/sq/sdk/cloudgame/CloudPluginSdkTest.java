/*
 * Exercises the CloudPluginSdk facade directly, with a per-test local HTTP server that answers
 * every path with the same success JSON and records "method path". config() points the SDK at that
 * server and captures the init listener's results, and most tests must init first, while tearDown
 * calls fini. Streaming tests attach a PlayerFragment to a bare FragmentActivity and poll until
 * the server sees a request. Callback tests go through await, which pumps the main looper while it
 * waits on a queue.
 */
package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sh.lhcloudphone.JsHost;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdkhotfix.handler.FixInfoManager;
import com.sun.net.httpserver.HttpServer;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SQ SDK facade as the app reaches it: started by MainApplication (CloudSdkSuper), then CloudPluginSdk.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPluginSdkTest {
    /**
     * Results hold "code msg" strings from the init listener; requests are written from server
     * threads and guarded by their own lock.
     */
    private Application app;
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same handler and the same answer.
        server.createContext("/", exchange -> {
            // The handler runs on a server thread while the test reads and clears the list.
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
            // code 1 with data true is the reply that lets the share, root and launch calls
            // succeed.
            byte[] answer = "{\"code\":1,\"message\":\"ok\",\"data\":true}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        JsHost.setUpDevice(app);
    }

    @After
    public void tearDown() {
        // Ends the SDK singleton after each test, so the next test's init starts again.
        CloudPluginSdk.getInstance().fini();
        server.stop(0);
    }

    /**
     * Both domain names point at the local server; the listener records each init result as "code
     * msg", and onMessage returns false.
     */
    private SdkConfig config() {
        BusinessInfo info = new BusinessInfo();
        info.domainName = "http://127.0.0.1:" + server.getAddress().getPort();
        info.elkDomainName = info.domainName;
        info.memId = "member-1";
        return new SdkConfig.Builder(SdkConfig.CloudEnv.NEWTEST)
                .setBusinessInfo(info)
                .setCustomizeActivity(true)
                .setCloudType(CloudType.CLOUD_TYPE_PHONE)
                .setSdkInitListener(new ISdkInitListener() {
                    @Override
                    public void onInitResult(int code, String msg) {
                        results.add(code + " " + msg);
                    }

                    @Override
                    public boolean onMessage(int code, String msg) {
                        return false;
                    }
                })
                .create();
    }

    @Test
    public void initReportsSuccessToTheListener() throws Exception {
        assertTrue(CloudPluginSdk.getInstance().init(app, config(), null));
        assertTrue(CloudPluginSdk.getInstance().isInited());
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("200 "));
        // substring(4) drops the three-digit code and its space, leaving the JSON message.
        JSONObject message = new JSONObject(results.get(0).substring(4));
        assertEquals("init", message.getString("action"));
        assertEquals("member-1", message.getString("projectId"));
        // The version is compared as the exact string the SDK builds.
        assertEquals("1.0.98, 1098, 1.0.98, 0", CloudPluginSdk.getInstance().getVersion());
    }

    @Test
    public void initWithoutTheSdkFixConfigIsRefusedWithItsToast() {
        // Removes the stored fix config named by UNION_SDK_CONFIG_NAME, so init is refused and the
        // listener is never called.
        FixInfoManager.getInstance().clearUpdate(HotFixHandler.UNION_SDK_CONFIG_NAME);
        assertFalse(CloudPluginSdk.getInstance().init(app, config(), null));
        // Runs pending main-looper work so the toast exists before ShadowToast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.unisdk_toast_sdk_check_config_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertFalse(CloudPluginSdk.getInstance().isInited());
    }

    @Test
    public void initBeforeTheAppStartIsRefusedWithItsToast() {
        // Flipping this static flag makes init behave as if the application start had not run.
        CloudSdkSuper.isInitOnAppCreate = false;
        assertFalse(CloudPluginSdk.getInstance().init(app, config(), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.unisdk_toast_sdk_init_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void finiEndsTheSession() {
        assertTrue(CloudPluginSdk.getInstance().init(app, config(), null));
        assertTrue(CloudPluginSdk.getInstance().fini());
        assertFalse(CloudPluginSdk.getInstance().isInited());
        // After fini the SDK singleton no longer holds a config.
        assertNull(((CloudSdk) CloudSdk.getInstance()).getSdkConfig());
    }

    /**
     * The four credentials that the share, screenshot and upload tests pass in.
     */
    private Bundle credentials() {
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", "token-1");
        bundle.putString("secretKey", "key-1");
        bundle.putString("userId", "user-1");
        bundle.putString("userPhoneId", "phone-1");
        return bundle;
    }

    @Test
    public void startStreamsIntoTheAppsPlayerFragmentAndStopEndsIt() throws Exception {
        assertTrue(CloudPluginSdk.getInstance().init(app, config(), null));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerFragment fragment = new PlayerFragment();
        // commitNow attaches the fragment right away, so start gets a fragment that is already
        // added.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        StartConfig startConfig = new StartConfig.Builder("token-1", "key-1", "com.example.game")
                .setUserPhoneId("phone-1").setListener((code, msg) -> true).create();

        assertTrue(CloudPluginSdk.getInstance().start(host, startConfig, fragment));
        // start keeps the very StartConfig instance it was given.
        assertSame(startConfig, ((CloudSdk) CloudSdk.getInstance()).getStartConfig());
        // Polls up to 50 times, idling the main looper and sleeping 100 ms, about 5 seconds, until
        // the server has logged a request.
        for (int i = 0; i < 50 && requests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse("the launch asks the cloud API", requests.isEmpty());
        CloudPluginSdk.getInstance().stop();
        assertFalse(CloudPluginSdk.getInstance().isPlaying());
    }

    @Test
    public void shareDeviceApiAndDeviceOpsAnswerFromTheCloudApi() throws Exception {
        assertTrue(CloudPluginSdk.getInstance().init(app, config(), null));
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        Bundle bundle = credentials();
        // The share API also needs the device id, beyond the common credentials.
        bundle.putString("userDeviceId", "phone-1");
        assertTrue(CloudPluginSdk.getInstance().requestShareDeviceApi(CloudShareApiType.SHARE_API_TYPE_CREATE_SHARE, bundle,
                (code, msg) -> answers.add("share " + code)));
        // The server's code 1 reaches the share listener as 200.
        assertEquals("share 200", await(answers));
        // Uses the same queue, so it has to wait until the share answer has been taken out.
        CloudPluginSdk.getInstance().root(1, new IRequestListener() {
            @Override
            public void onSuccess(String result) {
                answers.add("root ok");
            }

            @Override
            public void onError(String error) {
                answers.add("root error");
            }
        });
        assertEquals("root ok", await(answers));
    }

    @Test
    public void screenshotWithACallbackUrlReportsTheUpdate() throws Exception {
        assertTrue(CloudPluginSdk.getInstance().init(app, config(), null));
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        Bundle bundle = credentials();
        // The screenshot channel goes in as the ordinal of the URL constant.
        bundle.putInt("screenshotChannel", ICloudSdkApi.ScreenshotChannel.URL.ordinal());
        bundle.putString("screenshot_callback_url", "http://127.0.0.1/shots/phone-1.png");
        CloudPluginSdk.getInstance().refreshSdkLinkScreenshot(bundle, (code, msg) -> answers.add(code + " " + msg));
        String answer = await(answers);
        assertTrue(answer.startsWith("200 "));
        // The callback message is JSON naming onScreenshotUpdate, and its data holds the device id
        // and the callback URL as path.
        JSONObject update = new JSONObject(answer.substring(4));
        assertEquals("onScreenshotUpdate", update.getString("action"));
        assertEquals("phone-1", update.getJSONObject("data").getString("deviceId"));
        assertEquals("http://127.0.0.1/shots/phone-1.png", update.getJSONObject("data").getString("path"));
    }

    /**
     * Up to 100 rounds of idling the main looper and then waiting 100 ms on the queue, about 10
     * seconds; it returns null on timeout, which then fails the caller's assert or JSON parse.
     */
    private String await(BlockingQueue<String> queue) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = queue.poll(100, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    @Test
    public void uploadBeforeTheDeviceLinkIsUpReportsTheFailure() throws Exception {
        assertTrue(CloudPluginSdk.getInstance().init(app, config(), null));
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        File apk = new File(app.getCacheDir(), "game.apk");
        // A three-byte file in the cache dir is enough, since the upload fails before any content
        // matters.
        java.nio.file.Files.write(apk.toPath(), new byte[]{1, 2, 3});
        CloudPluginSdk.getInstance().uploadFiles("game.apk", apk.getAbsolutePath(), FileMimeType.APK, credentials(),
                new IRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        answers.add("ok");
                    }

                    @Override
                    public void onError(String error) {
                        answers.add(error);
                    }
                });
        // The error text is JSON whose isSuccess is false.
        JSONObject error = new JSONObject(await(answers));
        assertFalse(error.getBoolean("isSuccess"));
    }

    @Test
    public void openSharedDeviceStreamsIntoTheAppsPlayerFragment() throws Exception {
        assertTrue(CloudPluginSdk.getInstance().init(app, config(), null));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerFragment fragment = new PlayerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Bundle share = new Bundle();
        share.putString("sharedToken", "shared-1");
        StartConfig startConfig = new StartConfig.Builder("token-1", "key-1", "com.example.game")
                .setUserPhoneId("phone-1").setExpendParams(share).setListener((code, msg) -> true).create();
        // Clears what init and earlier calls recorded, so only requests made by this launch end
        // the wait.
        synchronized (requests) {
            requests.clear();
        }
        assertTrue(CloudPluginSdk.getInstance().openSharedDevice(host, startConfig, fragment));
        // Same five-second poll as in the start test.
        for (int i = 0; i < 50 && requests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse("the shared launch asks the cloud API", requests.isEmpty());
    }
}
