/*
 * Drives the CPC client API through its static HttpConfig, RequestManager and HttpApiDispatch
 * against a local JDK HttpServer, a fresh one for each test. Every request is logged to a queue as
 * method, path, CLIENT_TOKEN header and body, and gets the same JSON reply. Any path containing
 * "root" is answered 401. Tests check request building from a phone Bundle, synchronous and
 * listener-based answers, the 401 error, timer-driven token renewal on the main looper, and that
 * grant and countermand send different requests.
 */
package com.zallevan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;

import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.exception.ForceCloseException;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.RenewalTokenHandler;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.request.cpc.HttpConfig;
import com.zallevan.client.request.cpc.RequestManager;
import com.cylara.utils.AppInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The CPC client api as CloudAppClient wires it (HttpConfig, RequestManager, HttpApiDispatch). */
@RunWith(RobolectricTestRunner.class)
public class CpcApiTest {
    /**
     * New for each test on an ephemeral port, so the domain given to HttpConfig changes per test.
     */
    private HttpServer server;
    /** "METHOD path CLIENT_TOKEN body" of each request the server got. */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler for every path, which blocks nothing, so tests read the queue with timeouts.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String path = exchange.getRequestURI().getPath();
            seen.add(exchange.getRequestMethod() + " " + path + " "
                    + exchange.getRequestHeaders().getFirst("CLIENT_TOKEN") + " " + body);
            // The same body answers every request, so a test can compare it character for
            // character.
            byte[] answer = "{\"code\":1,\"data\":{\"areas\":[\"sh\"]}}".getBytes();
            // Paths containing "root" get 401, which the client turns into ForceCloseException.
            exchange.sendResponseHeaders(path.contains("root") ? 401 : 200, answer.length);
            OutputStream os = exchange.getResponseBody();
            os.write(answer);
            os.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        String domain = "http://127.0.0.1:" + server.getAddress().getPort();
        // The local server URL goes in the second slot of the domain array.
        HttpConfig.initConfig(app, HttpConfig.CloudEnv.YYX, new String[]{"", domain, ""}, "aid", "ck", "ak",
                "channel", "", false, "uid", "token");
        CloudAppClientInternal.ApiSwitches.cpcApi = true;
        // Reset after initConfig so the shared singleton starts fresh against this test's server.
        RequestManager.getInstance().reset();
    }

    @After
    public void stop() {
        // Stops any scheduled renewal, so its timer does not fire into the next test or a stopped
        // server.
        RenewalTokenHandler.cancelRenewal();
        server.stop(0);
    }

    /**
     * Supplies the phone id, and the access token that is sent as the CLIENT_TOKEN header.
     */
    private static Bundle phone() {
        Bundle b = new Bundle();
        b.putString("userPhoneId", "phone1");
        b.putString("accessToken", "at1");
        return b;
    }

    @Test
    public void requestIsBuiltFromTheBundleAndAnswerComesBackAsync() throws Exception {
        // clientApi calls block and return the raw reply body.
        String body = RequestManager.getInstance().clientApi().requestLocationAreas(phone(), null);
        assertEquals("{\"code\":1,\"data\":{\"areas\":[\"sh\"]}}", body);
        String request = seen.poll(5, TimeUnit.SECONDS);
        // The accessToken from the bundle, at1, arrives as the CLIENT_TOKEN header.
        assertTrue(request, request.startsWith("POST /clientapi/v1/device/location/areas at1 {"));
        JSONObject sent = new JSONObject(request.substring(request.indexOf('{')));
        // the device id falls back to the phone id
        assertEquals("phone1", sent.getString("userDeviceId"));

        AtomicReference<String> result = new AtomicReference<>();
        BlockingQueue<String> done = new LinkedBlockingQueue<>();
        // The dispatch variant answers on a listener instead of returning.
        HttpApiDispatch.requestGetDeviceLocationAreas(phone(), new IRequestListener() {
            @Override
            public void onSuccess(String r) {
                result.set(r);
                done.add("ok");
            }

            @Override
            public void onError(String error) {
                done.add(error);
            }
        });
        assertEquals("ok", done.poll(5, TimeUnit.SECONDS));
        assertTrue(result.get().contains("areas"));
    }

    @Test
    public void unauthorizedAnswerClosesTheSession() {
        try {
            // The 401 surfaces as ForceCloseException with error code 5021002. Any other exception
            // fails the assertion.
            RequestManager.getInstance().clientApi().requestRootDevice(phone(), null);
            fail("401 must throw");
        } catch (Exception e) {
            assertTrue(e instanceof ForceCloseException);
            assertEquals(5021002, ((ForceCloseException) e).getErrCode());
        }
    }

    @Test
    public void tokenRenewalIsSentWithinTheConfiguredMinutes() throws Exception {
        // Main-looper time is virtual, so it is advanced by hand below.
        RenewalTokenHandler.start(1, 1);
        // After 59 s nothing has been sent; the short poll confirms the queue stays empty.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(null, seen.poll(300, TimeUnit.MILLISECONDS));
        // The 60th second triggers the renewal POST.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String request = seen.poll(5, TimeUnit.SECONDS);
        assertTrue(request, request != null && request.startsWith("POST /clientapi/cp/v1/auth/renewal/client/token"));
    }

    @Test
    public void grantingControlIsNotSentAsItsCountermand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerRequestFactory.getRequest().grantCtrl(app, "t1", "control");
        String grant = seen.poll(5, TimeUnit.SECONDS);
        PlayerRequestFactory.getRequest().countermandCtrl(app, "t1", "control");
        // The countermand must produce a request that differs from the grant.
        assertNotEquals(grant, seen.poll(5, TimeUnit.SECONDS));
    }
}
