/*
 * Runs HttpRequest and HttpHelper against a local HttpServer whose path picks the answer. /ok and
 * other unlisted paths give 200 with {"code":"1"}; /fail gives code "0", /missing gives 404,
 * /flaky gives 503 on its first call only, and /cut sends a truncated body that stalls. The
 * handler records each request's body and Content-Type for the asserts.
 */
package com.cylara.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;
    private final AtomicInteger flakyCalls = new AtomicInteger();
    /**
     * Atomic holders are used because the handler runs on the server's threads while the asserts
     * read them on the test thread.
     */
    private final AtomicReference<String> seenBody = new AtomicReference<>();
    private final AtomicReference<String> seenType = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            seenType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            seenBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int status = 200;
            String body = "{\"code\":\"1\"}";
            if (path.equals("/cut")) {
                // Ten of the hundred announced bytes, then nothing until the client's read times out.
                exchange.sendResponseHeaders(200, 100);
                exchange.getResponseBody().write(new byte[10]);
                exchange.getResponseBody().flush();
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
                return;
            }
            if (path.equals("/fail")) {
                body = "{\"code\":\"0\"}";
            } else if (path.equals("/missing")) {
                status = 404;
            } else if (path.equals("/flaky") && flakyCalls.incrementAndGet() == 1) {
                status = 503;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postSendsJsonAndSuccessNeedsCodeOne() throws Exception {
        // The same checks run once with each transport flag passed to configure.
        for (boolean okHttp : new boolean[]{false, true}) {
            HttpRequest.configure(okHttp, 0, 0);
            HttpRequest ok = HttpRequest.post(base + "/ok", null, new JSONObject().put("a", 1));
            assertEquals(200, ok.statusCode);
            assertTrue(ok.isSuccess());
            // The JSON object is sent compactly as the request body.
            assertEquals("{\"a\":1}", seenBody.get());
            assertTrue(seenType.get().startsWith("application/json"));

            HttpRequest fail = HttpRequest.post(base + "/fail", null, new JSONObject());
            // A 200 with a parseable envelope but code "0" is a valid response, yet not a success.
            assertTrue(fail.hasValidResponse());
            assertFalse(fail.isSuccess());
        }
    }

    @Test
    public void aDownloadCutOffAfterItsAnswerIsNoSuccess() throws Exception {
        File file = File.createTempFile("download", ".bin");
        HttpHelper.HttpResult whole = HttpHelper.download(base + "/ok", 1000, file, null);
        assertEquals(200, whole.code);
        // {"code":"1"} is 12 bytes, so the whole answer reached the file.
        assertEquals(12, file.length());
        HttpHelper.HttpResult cut = HttpHelper.download(base + "/cut", 1000, file, null);
        // The headers announced 200, but the body stops short and the 1000 ms read timeout ends
        // first, so the result must not report 200.
        assertTrue(cut.code != 200);
    }

    @Test
    public void onlyUnreachableAnd5xxAreRetried() throws Exception {
        HttpRequest.configure(false, 0, 0);
        HttpRequest missing = HttpRequest.get(base + "/missing", null, null);
        assertEquals(404, missing.statusCode);
        assertFalse(missing.shouldRetry());

        // The first call gets 503 and the retry gets 200, which gives two calls and a success.
        HttpRequest result = HttpRequest.executeWithRetry(() -> HttpRequest.get(base + "/flaky", null, null));
        assertEquals(2, flakyCalls.get());
        assertTrue(result.isSuccess());

        // With the server stopped nothing answers, so the status is zero or negative and the
        // request counts as retryable.
        server.stop(0);
        HttpRequest down = HttpRequest.get(base + "/ok", null, null);
        assertTrue(down.statusCode <= 0);
        assertTrue(down.shouldRetry());
    }
}
