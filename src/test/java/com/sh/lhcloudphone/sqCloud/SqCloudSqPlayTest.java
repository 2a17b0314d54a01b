/*
 * Plays an SQ cloud phone through SqCloud and SqCloudView against a local HTTP server that stands
 * in for the cloud API. The server is started once per class, logs each request as "method path
 * action", and chooses its answer from the JSON body. initSq sets up JsHost and points SqCloud at
 * that server. The play test then waits for the player's "launch " log, checks the profile and
 * settings widgets of the PlayerFragment, and the log test checks that a PUT reaches the signed
 * URL the server handed out.
 */
package com.sh.lhcloudphone.sqCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.cylara.acsdk.widget.PlayerFragment;
import com.sh.lhcloudphone.JsHost;
import com.sq.sdk.cloudgame.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * An SQ cloud phone through SqCloud/SqCloudView against a local server standing for the cloud API (every SQ API path
 * is the domain itself, so requests are told apart by their body).
 */
@RunWith(RobolectricTestRunner.class)
public class SqCloudSqPlayTest {
    // One for the class: the SDK keeps the domain it was first given for the process.
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Server and the base URL given to SqCloud.init as domainName; both are static because the
     * class shares a single server.
     */
    private static HttpServer server;
    private static String domain;

    @BeforeClass
    public static void startCloudApi() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        domain = "http://127.0.0.1:" + server.getAddress().getPort();
        // A cached thread pool lets requests be handled at the same time instead of one by one on
        // the server's dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        // Every path reaches this one handler, because the SQ paths all equal the domain itself.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject();
            try {
                request = new JSONObject(body);
            } catch (JSONException e) {
                // a file upload or an empty body
            }
            // optString gives "" when there is no action, so bodies that are not JSON are logged
            // with an empty action.
            String action = request.optString("action");
            // An entry reads like "POST / " for a JSON post without an action.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + action);
            String answer = "{\"code\":1}";
            // The signed URL points back at this server under /obs, so the log upload is seen here
            // as "PUT /obs/log.zip".
            if (action.equals("uploadLogObsUrl")) {
                answer = "{\"code\":1,\"data\":{\"signedUrl\":\"" + domain + "/obs/log.zip\",\"objectKey\":\"log.zip\"}}";
            } else if (action.isEmpty() && "start".equals(request.optString("method")) && !request.has("behaviorInfo")) {
                answer = "{\"code\":1,\"data\":{\"address\":\"127.0.0.1\",\"aport\":7000,\"token\":\"stream-1\"}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopCloudApi() {
        server.stop(0);
    }

    private JsHost initSq() {
        // Choreographer frames are paused before the host activity is built.
        ShadowChoreographer.setPaused(true);
        JsHost js = new JsHost(false);
        assertEquals("SqCloud.init resolve true", js.call("SqCloud.init [{\"cloudType\":1,\"cloudEnv\":1,"
            + "\"businessInfo\":{\"domainName\":\"" + domain + "\",\"memId\":\"m1\"}}]"));
        return js;
    }

    @Test
    public void sqPhonePlaysWhatTheCloudApiAnsweredAndListsItsProfiles() {
        JsHost js = initSq();
        js.call("SqCloudView set config {\"vendor\":\"SQ\",\"token\":\"t1\",\"key\":\"k1\",\"pkgName\":\"a.b\",\"userPhoneId\":\"p1\"}");
        // The container id 1 becomes the tag of the PlayerFragment looked up next.
        js.call("SqCloudView command initPlay [1]");
        Fragment attached = js.controller.get().getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(attached instanceof PlayerFragment);
        // Steps JsHost until the player logs a "launch " line or 10 seconds pass; get(0) below
        // throws if none came.
        long deadline = System.currentTimeMillis() + 10000;
        while (playerLog("launch ").isEmpty() && System.currentTimeMillis() < deadline) js.step();
        assertTrue(requests.toString(), requests.contains("POST / "));
        String launch = playerLog("launch ").get(0);
        // The launch carries the token the fake API answered with and the userPhoneId from the
        // view config.
        assertTrue(launch, launch.contains("\"token\":\"stream-1\"") && launch.contains("\"userPhoneId\":\"p1\""));
        // The player view lists the profile levels, and a choice reaches the player with its level.
        PlayerFragment player = (PlayerFragment) attached;
        Spinner profiles = player.getView().findViewById(R.id.spinnerProfiles);
        assertEquals(4, profiles.getCount());
        assertEquals("高清", profiles.getItemAtPosition(3));
        // Clears the logs so that only profile lines from this selection are counted.
        ShadowLog.clear();
        profiles.setSelection(3);
        // AdapterView reports a selection change only after a layout pass, so the Spinner is
        // measured and laid out before the step delivers it.
        profiles.measure(0, 0);
        profiles.layout(0, 0, 100, 100);
        js.step();
        assertTrue(playerLog("profile ").toString(), playerLog("profile ").contains("profile 3"));

        // Reads the settings view through PlayerFragment.settingsOf rather than the player view.
        View settings = PlayerFragment.settingsOf(player).getView();
        assertEquals(9, ((Spinner) settings.findViewById(R.id.spinnerTest)).getCount());
        for (int id : new int[] {R.id.swCodec, R.id.swAudio, R.id.swVideo}) {
            // Each switch must show a non-empty label.
            assertFalse(((Switch) settings.findViewById(id)).getText().toString().isEmpty());
        }
        js.call("SqCloud.stop [\"SQ\"]");
        js.call("SqCloud.fini []");
    }

    /**
     * Collects AcsPlayer log messages that start with the prefix, in log order.
     */
    private static List<String> playerLog(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AcsPlayer")) {
            if (item.msg.startsWith(prefix)) found.add(item.msg);
        }
        return found;
    }

    @Test
    public void sdkLogsGoToTheSignedUrl() {
        JsHost js = initSq();
        // Only the answer text is checked here; null would mean JsHost got no answer, and the
        // assert prints the requests seen.
        String answer = js.call("SqCloud.requestUploadSdkLogs [{\"token\":\"t1\",\"key\":\"k1\",\"userPhoneId\":\"p1\"}]");
        assertNotNull(requests.toString(), answer);
        // Expects the callback form, with null as its first argument.
        assertTrue(answer, answer.startsWith("SqCloud.requestUploadSdkLogs callback [null,"));
        assertTrue(requests.toString(), requests.contains("PUT /obs/log.zip "));
    }
}
