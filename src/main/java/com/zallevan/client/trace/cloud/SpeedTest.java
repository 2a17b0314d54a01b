package com.zallevan.client.trace.cloud;

import com.zallevan.client.api.IRequestListener;
import com.cylara.utils.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Network speed to a cloud phone: connect times to its address measured here, and the results
 * its own test sends back over the device link (frames of type 204).
 */
public final class SpeedTest {
    private static final SpeedTest INSTANCE = new SpeedTest();
    private static final int TRIES = 3;
    private static final int TIMEOUT_MS = 3000;
    /**
     * Only the latest listener is kept. A new test takes over device results from the previous
     * one.
     */
    private volatile IRequestListener resultListener;

    public static SpeedTest instance() {
        return INSTANCE;
    }

    /**
     * Connects TRIES times to "host[:port]" (port 443 when none is given) and reports
     * {"ip", "rtt": [ms...], "avg"} (-1 for a failed try) to the listener, which also gets the
     * device's own results later.
     */
    public void actionSpeedTest(final String target, final IRequestListener listener) {
        // The listener is set before the test starts, so device frames that arrive during the test
        // already reach it.
        resultListener = listener;
        ThreadPool.getInstance().execute(() -> {
            String host = target;
            int port = 443;
            // The port is what follows the last colon: "h:8080" gives h and 8080. A colon at index
            // 0 is ignored.
            int colon = target == null ? -1 : target.lastIndexOf(':');
            if (colon > 0) {
                host = target.substring(0, colon);
                port = Integer.parseInt(target.substring(colon + 1));
            }
            JSONArray rtts = new JSONArray();
            long sum = 0;
            int ok = 0;
            for (int i = 0; i < TRIES; i++) {
                // The timer starts before InetSocketAddress is built, and building it resolves the
                // host, so each time includes the name lookup.
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                    // Whole milliseconds, truncated: 2.9 ms counts as 2.
                    long ms = (System.nanoTime() - start) / 1_000_000L;
                    rtts.put(ms);
                    sum += ms;
                    ok++;
                } catch (Exception e) {
                    // A failed try is recorded as -1 and kept out of the average.
                    rtts.put(-1);
                }
            }
            // With no listener the connects still run, but nothing is reported.
            if (listener == null) {
                return;
            }
            try {
                JSONObject result = new JSONObject().put("ip", target).put("rtt", rtts)
                        .put("avg", ok == 0 ? -1 : sum / ok);
                // When every try fails, the full result still goes out, through onError.
                if (ok == 0) {
                    listener.onError(result.toString());
                } else {
                    listener.onSuccess(result.toString());
                }
            } catch (Exception e) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        });
    }

    /** A result frame from a device: its text goes to the listener of the last test. */
    public void onSpeedTestResult(String deviceKey, ByteBuffer data) {
        IRequestListener listener = resultListener;
        if (listener == null) {
            return;
        }
        // This reads the rest of the buffer and moves its position to the limit.
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        try {
            listener.onSuccess(new JSONObject().put("device", deviceKey)
                    .put("result", new String(bytes, StandardCharsets.UTF_8)).toString());
        } catch (Exception e) {
            listener.onError(String.valueOf(e.getMessage()));
        }
    }
}
