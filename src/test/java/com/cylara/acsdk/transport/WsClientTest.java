/*
 * Runs WsClient against a real java_websocket server on a loopback port that the OS picks. The
 * server's callbacks complete futures with the port, the request path and the client's message,
 * and the test thread waits on these with 5-second timeouts. The test checks four things: the
 * greeting JSON reaches onMessage, the connect parameters appear encoded in the request path,
 * send() reaches the server, and close() leaves the client disconnected.
 */
package com.cylara.acsdk.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WsClientTest {

    @Test
    public void jsonBothWaysThenClose() throws Exception {
        CompletableFuture<String> query = new CompletableFuture<>();
        CompletableFuture<String> fromClient = new CompletableFuture<>();
        CompletableFuture<Integer> port = new CompletableFuture<>();
        // Port 0 lets the OS choose a free port. The real port is only known once onStart
        // publishes it.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                query.complete(handshake.getResourceDescriptor());
                conn.send("{\"hello\":1}");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                fromClient.complete(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                // connect() cannot be called until this completes, because the URL needs the port.
                port.complete(getPort());
            }
        };
        server.start();
        try {
            CompletableFuture<JSONObject> received = new CompletableFuture<>();
            WsClient client = new WsClient() {
                @Override
                public void onMessage(JSONObject msg) {
                    received.complete(msg);
                }
            };
            // port.get blocks until the server is listening, so the client never dials a port that
            // is still closed.
            client.connect("ws://127.0.0.1:" + port.get(5, TimeUnit.SECONDS),
                    Collections.singletonMap("id", "a b"));
            assertEquals(1, received.get(5, TimeUnit.SECONDS).getInt("hello"));
            // The space in "a b" arrives as '+', which is form-style query encoding.
            assertEquals("/?id=a+b", query.get());
            assertTrue(client.isConnected());

            client.send("{\"ack\":true}");
            assertEquals("{\"ack\":true}", fromClient.get(5, TimeUnit.SECONDS));

            client.close(3000);
            assertFalse(client.isConnected());
        } finally {
            // Stopped in finally so that a failed assertion still shuts the server's threads down.
            server.stop(1000);
        }
    }
}
