/*
 * Exercises ApiRequest against a local HttpServer that recomputes the expected signature itself.
 * It joins the method, the fixed path /clientapi/x, the timestamp and nonce headers and the body
 * with newlines, then HMAC-SHA256s that text with the key sk-user. It records whether the result
 * matches, next to the method, path, CLIENT_TOKEN, userId and body. Every answer is the envelope
 * {"code":1,"message":"ok","data":true}, with status 404 for paths ending in /missing.
 */
package com.sq.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sq.api.core.ApiRequest;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.util.JsonUtils;
import com.sq.api.sign.OpenApiSigner;
import com.sq.api.sign.RequestSigner;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private HttpServer server;
    private final AtomicReference<String> seen = new AtomicReference<>();
    /**
     * The last sign header seen, or null when a request carried none.
     */
    private final AtomicReference<String> sign = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String ts = exchange.getRequestHeaders().getFirst("timestamp");
            String nonce = exchange.getRequestHeaders().getFirst("nonce");
            sign.set(exchange.getRequestHeaders().getFirst("sign"));
            // The signed path is /clientapi/x without the /base prefix, so a matching signature
            // shows the signer covers the request path rather than the full URL path.
            String text = method + "\n/clientapi/x\n" + ts + "\n" + nonce + "\n" + body;
            seen.set(method + " " + path + " " + exchange.getRequestHeaders().getFirst("CLIENT_TOKEN")
                    + " " + exchange.getRequestHeaders().getFirst("userId") + " " + body
                    + " signed=" + hmac("sk-user", text).equals(exchange.getRequestHeaders().getFirst("sign")));
            byte[] answer = "{\"code\":1,\"message\":\"ok\",\"data\":true}".getBytes();
            exchange.sendResponseHeaders(path.endsWith("/missing") ? 404 : 200, answer.length);
            OutputStream os = exchange.getResponseBody();
            os.write(answer);
            os.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private ApiConfig register() {
        // Registered under "clientapi" with a RequestSigner keyed sk-default; the tests then set
        // sk-user on the config.
        ApiConfig config = new ApiConfig.Builder("clientapi")
                .setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/base/")
                .setSigner(new RequestSigner("sk-default"))
                .setConnectTimeout(2000).setReadTimeout(2000).build();
        ApiConfigManager.getInstance().addConfig(config);
        return config;
    }

    @Test
    public void signedPostCarriesCommonHeadersAndParsesEnvelope() {
        ApiConfig config = register();
        config.setHeaders(Collections.singletonMap("CLIENT_TOKEN", "tok"));
        config.setUserId("u1");
        config.setSecretKey("sk-user");

        HttpResponse response = new ApiRequest.Builder().setPath("/clientapi/x").setBody("{\"a\":1}").build()
                .execute(ApiConfigManager.getInstance().getApiConfig("clientapi"));

        assertEquals(200, response.getStatusCode());
        // /base/ plus /clientapi/x yields a single slash. signed=true shows the config's secret
        // key sk-user was used rather than sk-default.
        assertEquals("POST /base/clientapi/x tok u1 {\"a\":1} signed=true", seen.get());
        // The envelope is parsed into HttpResult<Boolean> through a parameterised type, so data
        // comes back as Boolean.TRUE.
        HttpResult<Boolean> result = JsonUtils.fromJson(response.getBodyByteString(),
                JsonUtils.typeOf(HttpResult.class, new java.lang.reflect.Type[]{Boolean.class}));
        assertTrue(result.isSuccess());
        assertEquals(Boolean.TRUE, result.getData());
    }

    @Test
    public void anOpenApiRequestIsSignedOnlyOnceItsSecretKeyIsSet() {
        ApiConfig config = new ApiConfig.Builder("openapi")
                .setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/base/")
                .setAccessKey("ak").setSigner(new OpenApiSigner()).build();
        // No secret key is set yet, so the request goes out without a sign header.
        new ApiRequest.Builder().setPath("/clientapi/x").build().execute(config);
        assertNull(sign.get()); // the access key goes in plain headers
        config.setSecretKey("sk-user");
        new ApiRequest.Builder().setPath("/clientapi/x").build().execute(config);
        // The recorded line is passed as the failure message, to show what the server saw.
        assertTrue(seen.get(), seen.get().endsWith("signed=true"));
    }

    @Test
    public void asyncErrorStatusAndUnreachableHost() throws Exception {
        ApiConfig config = register();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<HttpResponse> got = new AtomicReference<>();
        // The request has no body, so it goes out as GET, and the callback receives the 404
        // response.
        ApiExecutor.executeAsync(config, "missing", "", r -> { got.set(r); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(404, got.get().getStatusCode());
        assertTrue(seen.get().startsWith("GET /base/missing"));

        int port = server.getAddress().getPort();
        server.stop(0);
        // An unregistered config pointing at the stopped port; short timeouts keep the failure
        // quick.
        ApiConfig gone = new ApiConfig.Builder("gone").setBaseUrl("http://127.0.0.1:" + port)
                .setConnectTimeout(500).setReadTimeout(500).build();
        HttpResponse none = new ApiRequest.Builder().setPath("/x").build().execute(gone);
        // A failed connection gives status -1, with the error kept on the response.
        assertEquals(-1, none.getStatusCode());
        assertNotNull(none.getError());
    }

    /**
     * The same computation as on the server side: HMAC-SHA256 over UTF-8 text, Base64 without line
     * breaks.
     */
    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
