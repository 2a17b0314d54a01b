/*
 * Each test builds MainActivity to get the host, captures its output, and clears the static init
 * map and main app id so that earlier tests leave no state behind. Most tests point the statistics
 * parameters at a loopback LogServer and check the request path, headers and body. The body is
 * either a protobuf LogGroup or a zstd-compressed LogGroupList, depending on the platform set.
 * Other tests cover a refused upload kept in SQLite, silence before init, rejection of empty init
 * arguments, which app is made main, and the statistics table after a schema upgrade.
 */
package com.galravex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.bean.InitParameter;
import com.galravex.lib.bean.Logstores;
import com.galravex.lib.bean.ReserveDomainParameter;
import com.galravex.lib.bean.StatisticsParameter;
import com.galravex.lib.bean.TencentCls;
import com.github.luben.zstd.Zstd;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.GmDatabaseHelper;
import com.galravex.lib.db.statistics.StatisticsBean;
import com.galravex.lib.db.statistics.StatisticsSql;
import com.galravex.lib.network.net.domain.DomainType;
import com.sh.lhcloudphone.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** mfsdk's statistics calls, as the app's start builds the module. The SDK's auth server is remote: where a test needs
 *  an authorised app, it sets the state auth leaves (init parameter, main app id, log-service credentials). */
@RunWith(RobolectricTestRunner.class)
public class MfsdkStatisticsTest {
    private ReactInstanceManager host;
    private final List<String> out = new ArrayList<>();

    @Before
    public void start() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get().getReactInstanceManager();
        ReactInstanceManager.setOutput(out::add);
        // SDK state lives in singletons that outlive each test's activity, so it is reset here by
        // hand.
        GMSDKUtil.INSTANCE.setInitParameterMap(null);
        SDKConstant.INSTANCE.setMAIN_APP_ID("");
    }

    @After
    public void restoreOutput() {
        ReactInstanceManager.setOutput(System.out::println);
    }

    /** The state a successful auth of appId leaves, with the Aliyun log service at url. */
    private static void authorised(String appId, String url) {
        // Registers the init parameter under appId with channel "ch", which the login test expects
        // back in the log's channel field.
        GMSDKUtil.putInitParameter(appId, new InitParameter(appId, "key", "ch", true, true, true, 0, DomainType.DEFAULT, false));
        SDKConstant.INSTANCE.setMAIN_APP_ID(appId);
        GMSDKUtil.INSTANCE.putStatisticParameter(appId, logService(url));
    }

    private static StatisticsParameter logService(String url) {
        StatisticsParameter parameter = new StatisticsParameter();
        parameter.setStatisticsUrl(url);
        parameter.setAliYunLogStore("ls");
        // The access key id "kid" is what the Authorization header must begin with, after "LOG ".
        parameter.setAliYunAccessKeyId("kid");
        parameter.setAliYunAccessKeySecret("secret");
        return parameter;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Gives 10 s; on timeout the loop ends quietly and the assertions report the failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Map<String, String> contents(Logstores.Log log) {
        // A LinkedHashMap keeps the logged order. If a key repeats, the later value wins.
        Map<String, String> map = new LinkedHashMap<>();
        for (Logstores.LogContent content : log.getContentsList()) map.put(content.getKey(), content.getValue());
        return map;
    }

    @Test
    public void loginIsSentAtOnceToTheLogServiceAsASignedLogGroup() throws Exception {
        try (LogServer server = new LogServer(200)) {
            authorised("app1", server.url());
            host.call("mfsdk.setLogin [\"kid1\",{\"way\":\"phone\"}]");
            // Login is sent straight away, so waiting for the first request is enough; no timer
            // has to fire.
            until(() -> !server.received.isEmpty());

            LogServer.Received request = server.received.get(0);
            assertEquals("/logstores/ls/shards/lb", request.path);
            assertTrue(request.headers.get("Authorization").get(0).startsWith("LOG kid:"));
            // The raw-size header equals the length of the body as sent.
            assertEquals(String.valueOf(request.body.length), request.headers.get("X-log-bodyrawsize").get(0));
            Logstores.LogGroup group = Logstores.LogGroup.parseFrom(request.body);
            Map<String, String> log = contents(group.getLogs(0));
            assertEquals("app1", log.get("appid"));
            assertEquals("ch", log.get("channel"));
            assertTrue(log.get("user"), log.get("user").contains("\"kid1\""));
            assertTrue(log.get("event"), log.get("event").contains("\"user_login\""));
            assertTrue(log.get("properities"), log.get("properities").contains("\"phone\""));
        }
    }

    @Test
    public void pageViewGoesToTheTencentLogServiceAsAZstdLogGroupList() throws Exception {
        try (LogServer server = new LogServer(200)) {
            authorised("app8", server.url());
            // Built on the same helper so it uses the same URL and store, then switched to the
            // Tencent platform. Putting it under app8 replaces the parameter that authorised()
            // stored.
            StatisticsParameter tencent = logService(server.url());
            tencent.setReportPlatform(StatisticsParameter.Platform.TENCENT);
            tencent.setTencentTopicId("topic1");
            tencent.setTencentSecretId("sid");
            tencent.setTencentSecretKey("skey");
            GMSDKUtil.INSTANCE.putStatisticParameter("app8", tencent);
            host.call("mfsdk.setAccessPage [{\"page\":\"home\"}]");
            until(() -> !server.received.isEmpty());

            LogServer.Received request = server.received.get(0);
            assertEquals("/structuredlog?topic_id=topic1", request.path);
            assertEquals("zstd", request.headers.get("X-cls-compress-type").get(0));
            assertTrue(request.headers.get("Authorization").get(0).startsWith("q-sign-algorithm=sha1&q-ak=sid&"));
            // Reads the decompressed size from the zstd frame to size the output buffer.
            byte[] raw = Zstd.decompress(request.body, (int) Zstd.decompressedSize(request.body));
            TencentCls.Log log = TencentCls.LogGroupList.parseFrom(raw).getLogGroupList(0).getLogs(0);
            Map<String, String> contents = new LinkedHashMap<>();
            for (TencentCls.Log.Content content : log.getContentsList()) contents.put(content.getKey(), content.getValue());
            assertEquals("app8", contents.get("appid"));
            assertTrue(contents.get("event"), contents.get("event").contains("\"pv\""));
            assertTrue(contents.get("properities"), contents.get("properities").contains("\"home\""));
        }
    }

    @Test
    public void loginTheLogServiceRefusesIsKeptInTheSqliteQueue() throws Exception {
        // This server answers every request with 403, so the upload is refused.
        try (LogServer server = new LogServer(403)) {
            authorised("app2", server.url());
            host.call("mfsdk.setRegister [\"kid2\",{\"way\":\"mail\"}]");
            List<StatisticsBean> rows = new ArrayList<>();
            // The rows list is refilled on every poll, so after the wait it holds the latest query
            // result.
            until(() -> {
                rows.clear();
                rows.addAll(StatisticsSql.INSTANCE.query(100, "app2"));
                return !rows.isEmpty();
            });
            // By the time the row shows up in the queue, exactly one attempt has reached the
            // server.
            assertEquals(1, server.received.size());
            assertEquals(1, rows.size());
            assertEquals("app2", rows.get(0).getAppId());
            assertTrue(rows.get(0).getInfo(), rows.get(0).getInfo().contains("\"user_register\""));
            assertTrue(rows.get(0).getInfo(), rows.get(0).getInfo().contains("\"mail\""));
        }
    }

    @Test
    public void statisticsBeforeInitSendNothing() throws Exception {
        try (LogServer server = new LogServer(200)) {
            // Log-service parameters are stored under the empty app id, which matches the main id
            // cleared in start(), but no init parameter is set.
            GMSDKUtil.INSTANCE.putStatisticParameter("", logService(server.url()));
            host.call("mfsdk.setLogin [\"kid3\",{\"way\":\"phone\"}]");
            host.call("mfsdk.setAccessPage [{\"page\":\"home\"}]");
            long end = System.currentTimeMillis() + 1000;
            // The condition only becomes true once time passes, so this idles the looper for a
            // full second to give any send a chance.
            until(() -> System.currentTimeMillis() > end);
            assertTrue(server.received.isEmpty());
        }
    }

    @Test
    public void initRejectsEmptyParameters() {
        // Each call leaves a different argument empty. The rejections come out as 1001, 1002 and
        // 1003 in argument order.
        host.call("mfsdk.init [\"\",\"key\",\"user1\"]");
        host.call("mfsdk.init [\"app4\",\"\",\"user1\"]");
        host.call("mfsdk.init [\"app4\",\"key\",\"\"]");
        assertEquals("[mfsdk.init reject 1001 \"app_id为空\", mfsdk.init reject 1002 \"app_key为空\", "
                + "mfsdk.init reject 1003 \"channel为空\"]", out.toString());
        // The map was cleared to null in start(), and none of the rejected calls created it.
        assertTrue(GMSDKUtil.INSTANCE.getInitParameterMap() == null);
    }

    @Test
    public void theFirstAppInitialisedIsTheMainApp() {
        // The IP lookup (a fixed address) and the reserve domains are taken as done: only init's own part runs here.
        SDKConfigure.INSTANCE.setMHasGetClientIP(true);
        // Marks the reserve domain for DEFAULT as succeeded.
        ReserveDomainParameter reserve = new ReserveDomainParameter();
        reserve.setRdSuc(true);
        GMSDKUtil.INSTANCE.putReserveDomainParameter(DomainType.DEFAULT, reserve);

        // app5 is initialised through the host command and app6 directly through
        // SDKConfigure.init. Whichever comes first becomes the main app.
        host.call("mfsdk.init [\"app5\",\"key\",\"user1\"]");
        SDKConfigure.init(host.getCurrentReactContext(), "app6", "key", "user1", null);
        assertTrue(GMSDKUtil.getInitParameter("app5").isMain());
        assertFalse(GMSDKUtil.getInitParameter("app6").isMain());
    }

    @Test
    public void aVersionOneStoreUpgradesToTheCurrentStatisticsTable() {
        // create(null) opens an in-memory database, so the upgrade runs on a fresh store.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        GmDatabaseHelper.INSTANCE.onUpgrade(db, 1, 8);
        try (Cursor c = db.rawQuery("select id, info, appid from log_statis", null)) {
            // appid must be the third column, index 2, of the upgraded log_statis table.
            assertEquals(2, c.getColumnIndex("appid"));
        }
    }
}
