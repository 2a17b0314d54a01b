/*
 * Checks RNMqttModule end to end against a real mosquitto broker that the class starts once and
 * kills after the last test. Each test builds its own JsHost, sends module calls as text lines,
 * and compares the text answers or waits for the events the module emits. The broker's address
 * sits in static fields that every test shares, and the @After step expects each test to have
 * assigned js.
 */
package com.sh.lhcloudphone.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sh.lhcloudphone.JsHost;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Against Debian's mosquitto, started here on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RNMqttModuleTest {
    /**
     * Broker process and its tcp URI, set once in startBroker and read by every test through init.
     */
    private static Process broker;
    private static String uri;

    @BeforeClass
    public static void startBroker() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed right away so
        // mosquitto can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Falls back to a PATH lookup when the fixed path is not executable.
        String bin = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
        // Merged output is discarded, so no unread pipe can fill up and stall the broker.
        broker = new ProcessBuilder(bin, "-p", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        uri = "tcp://127.0.0.1:" + port;
        // Polls up to 100 times with 50 ms pauses, about 5 seconds, until a TCP connect succeeds,
        // which means the broker is listening.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("mosquitto did not start");
    }

    @AfterClass
    public static void stopBroker() {
        broker.destroy();
    }

    private JsHost js;

    /**
     * Runs after each test and relies on that test having assigned js; a test that failed before
     * doing so makes this throw.
     */
    @After
    public void destroyClient() {
        js.call("RNMqttModule.destroy []");
    }

    /**
     * Passes the broker URI, the given client id and three fixed strings, and returns JsHost's
     * answer line, for example "RNMqttModule.init resolve true".
     */
    private String init(String clientId) {
        return js.call("RNMqttModule.init [\"" + uri + "\",\"" + clientId + "\",\"dev\",\"pk\",\"secret\"]");
    }

    @Test
    public void connectSubscribePublishAndReceive() {
        js = new JsHost(false);
        // The two tests use different client ids (c1, c2) because an MQTT broker drops an earlier
        // session that has the same client id.
        assertEquals("RNMqttModule.init resolve true", init("c1"));
        js.call("RNMqttModule.connect []");
        assertNotNull(js.await("event mqtt_connected", 10000));
        js.call("RNMqttModule.subscribe [\"room/1\", 1]");
        assertNotNull(js.await("event mqtt_subscribe {\"topic\":\"room/1\"}", 10000));
        assertEquals("RNMqttModule.isConnected resolve true", js.call("RNMqttModule.isConnected []"));

        // Publishing to the topic this client subscribed to makes the broker deliver the message
        // back to the same client.
        js.call("RNMqttModule.publish [\"room/1\", \"hello\", 1, false]");
        assertNotNull(js.await("event mqtt_message {\"topic\":\"room/1\",\"message\":\"hello\"}", 10000));
    }

    @Test
    public void connectBeforeInitDoesNothingAndPublishWhileOfflineIsDropped() {
        js = new JsHost(false);
        // Connect before init still resolves true, but the connection never comes up.
        assertEquals("RNMqttModule.connect resolve true", js.call("RNMqttModule.connect []"));
        assertEquals("RNMqttModule.isConnected resolve false", js.call("RNMqttModule.isConnected []"));

        init("c2");
        // The offline publish resolves true even though the final check shows that "early" is
        // never delivered.
        assertEquals("RNMqttModule.publish resolve true", js.call("RNMqttModule.publish [\"room/2\", \"early\", 1, false]"));
        // A topic asked for while offline is subscribed once connected; one left while offline is not.
        js.call("RNMqttModule.subscribe [\"room/2\", 1]");
        js.call("RNMqttModule.subscribe [\"room/3\", 1]");
        js.call("RNMqttModule.unsubscribe [\"room/3\"]");
        js.call("RNMqttModule.connect []");
        assertNotNull(js.await("event mqtt_subscribe {\"topic\":\"room/2\"}", 10000));
        js.call("RNMqttModule.publish [\"room/2\", \"late\", 1, false]");
        assertNotNull(js.await("event mqtt_message {\"topic\":\"room/2\",\"message\":\"late\"}", 10000));
        // Scans every recorded line, so a late "early" message or any event for room/3 fails the
        // test.
        assertTrue(js.lines.stream().noneMatch(line -> line.contains("early") || line.contains("\"topic\":\"room/3\"")));
    }
}
