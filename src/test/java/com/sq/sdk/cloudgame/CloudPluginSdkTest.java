package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cylara.acsdk.adapter.JniNative;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdkhotfix.handler.FixInfoManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The SQ SDK facade as the app reaches it: CloudSdkSuper at app start, then CloudPluginSdk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cylara.acsdk", shadows = CloudPluginSdkTest.ShadowJniNative.class)
public class CloudPluginSdkTest {
    /**
     * The player's native libraries cannot load on this JVM; their native methods run as no-ops
     * (the package is instrumented) and loading them is skipped.
     */
    @Implements(JniNative.class)
    public static class ShadowJniNative {
        @Implementation
        protected static void initialize(Context ctx, String cache, File vfs) {
        }
    }

    private Application app;
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
            byte[] answer = "{\"code\":1,\"message\":\"ok\",\"data\":true}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        CloudSdkSuper.onAppCreate(app);
    }

    @After
    public void tearDown() {
        CloudPluginSdk.getInstance().fini();
        server.stop(0);
    }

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
        JSONObject message = new JSONObject(results.get(0).substring(4));
        assertEquals("init", message.getString("action"));
        assertEquals("member-1", message.getString("projectId"));
        assertEquals("1.0.98, 1098, 1.0.98, 0", CloudPluginSdk.getInstance().getVersion());
    }

    @Test
    public void initWithoutTheSdkFixConfigIsRefusedWithItsToast() {
        FixInfoManager.getInstance().clearUpdate(HotFixHandler.UNION_SDK_CONFIG_NAME);
        assertFalse(CloudPluginSdk.getInstance().init(app, config(), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.unisdk_toast_sdk_check_config_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertFalse(CloudPluginSdk.getInstance().isInited());
    }

    @Test
    public void initBeforeTheAppStartIsRefusedWithItsToast() {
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
        assertNull(((CloudSdk) CloudSdk.getInstance()).getSdkConfig());
    }
}
