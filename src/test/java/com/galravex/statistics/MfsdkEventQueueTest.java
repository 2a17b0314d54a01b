/*
 * Sends two custom events in one setBatchEvents call, using state as a successful auth of app7
 * leaves it and a LogServer that answers 200. The test polls until the server has a request and
 * the SQLite queue for app7 is empty. It then checks that exactly one upload carried both events,
 * in order, as a LogGroup at the log store path, and that the queue stayed empty.
 */
package com.galravex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.bean.InitParameter;
import com.galravex.lib.bean.Logstores;
import com.galravex.lib.bean.StatisticsParameter;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.statistics.StatisticsSql;
import com.galravex.lib.network.net.domain.DomainType;
import com.sh.lhcloudphone.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Custom events go to the SQLite queue, and the SDK's timer uploads the queue in one batch and empties it. */
@RunWith(RobolectricTestRunner.class)
public class MfsdkEventQueueTest {

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Allows up to 15 s. On timeout the loop just ends, and the assertions that follow report
        // what went wrong.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each pass idles the main looper, then sleeps 10 ms, so that main-thread work and
            // background threads both get to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void batchEventsAreQueuedThenUploadedTogether() throws Exception {
        ReactInstanceManager host = Robolectric.buildActivity(MainActivity.class).setup().get().getReactInstanceManager();
        // try-with-resources stops the server even if an assertion fails.
        try (LogServer server = new LogServer(200)) {
            // The state a successful auth of app7 leaves (the auth server is remote).
            GMSDKUtil.putInitParameter("app7", new InitParameter("app7", "key", "ch", true, true, true, 0, DomainType.DEFAULT, false));
            // Makes app7 the main app, the one the statistics calls are attributed to.
            SDKConstant.INSTANCE.setMAIN_APP_ID("app7");
            StatisticsParameter logService = new StatisticsParameter();
            logService.setStatisticsUrl(server.url());
            logService.setAliYunLogStore("ls");
            GMSDKUtil.INSTANCE.putStatisticParameter("app7", logService);

            host.call("mfsdk.setBatchEvents [[{\"eventName\":\"open_box\",\"data\":{\"box\":\"gold\"}},"
                    + "{\"eventName\":\"share\",\"data\":{\"to\":\"friend\"}}]]");
            // Waits for both conditions, because the request arriving and the queue being emptied
            // can happen at different moments.
            until(() -> !server.received.isEmpty() && StatisticsSql.INSTANCE.query("app7") == 0);

            // A single request for two events shows they were uploaded as one batch, not one
            // request each.
            assertEquals(1, server.received.size());
            assertEquals("/logstores/ls/shards/lb", server.received.get(0).path);
            List<String> events = new ArrayList<>();
            for (Logstores.Log log : Logstores.LogGroup.parseFrom(server.received.get(0).body).getLogsList()) {
                StringBuilder text = new StringBuilder();
                // Flattens each log's contents into "key=value " text, so that contains checks can
                // find values whatever the field order.
                for (Logstores.LogContent content : log.getContentsList()) text.append(content.getKey()).append('=').append(content.getValue()).append(' ');
                events.add(text.toString());
            }
            assertEquals(events.toString(), 2, events.size());
            // Only the first event is checked for the appid field.
            assertTrue(events.get(0), events.get(0).contains("\"open_box\"") && events.get(0).contains("\"gold\"") && events.get(0).contains("appid=app7"));
            assertTrue(events.get(1), events.get(1).contains("\"share\"") && events.get(1).contains("\"friend\""));
            assertEquals(0, StatisticsSql.INSTANCE.query("app7"));
        }
    }
}
