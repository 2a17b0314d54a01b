/*
 * Exercises three player-side helpers. PortsHelper picks an address and ports from per-operator
 * port maps and derives the upload address. RetryHelper keeps the first retry code and a retry
 * budget. OBSUploader finds upload models and reports success to a listener on the main looper.
 * These helpers are reached through getInstance or static methods, so each test first sets what it
 * depends on: AppInfo.init, the retry limit and reset.
 */
package com.zallevan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.launch.PortsHelper;
import com.zallevan.client.player.RetryHelper;
import com.zallevan.client.utils.upload.OBSUploader;
import com.zallevan.client.utils.upload.UploadModel;
import com.cylara.utils.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

/** Port map routing, retry rules and upload bookkeeping as the player service uses them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    /**
     * Builds one port-map entry pairing a phone-side private port with its public port; port(8000,
     * 30000) maps 8000 to 30000.
     */
    private static JSONObject port(int privatePort, int publicPort) throws Exception {
        return new JSONObject().put("privatePort", privatePort).put("publicPort", publicPort);
    }

    @Test
    public void portMapOfTheOperatorRoutesStreamAndUploadLinks() throws Exception {
        AppInfo.init(RuntimeEnvironment.getApplication());
        // no active network: the operator comes from the launch's specified one
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // CMCC lists 8002 before 8000, yet aport becomes 30000, the public port of 8000, so the
        // order of entries in a map does not decide the stream port.
        JSONArray portmaps = new JSONArray()
                .put(new JSONObject().put("isp", "CUCC").put("publicIp", "1.1.1.1")
                        .put("ports", new JSONArray().put(port(8000, 20000)).put(port(8002, 20002))))
                .put(new JSONObject().put("isp", "CMCC").put("publicIp", "2.2.2.2")
                        .put("ports", new JSONArray().put(port(8002, 30002)).put(port(8000, 30000))));
        Bundle info = new Bundle();
        info.putString("userPhoneId", "p1");
        info.putString("address", "10.0.0.1");
        info.putInt("aport", 7000);
        info.putString("networkOperatorSpecified", "CMCC");
        info.putString("portmaps", portmaps.toString());

        PortsHelper.updatePortsFromPortmaps(info);
        // the specified operator's entry wins; its ports in the phone's order: stream first
        assertEquals("2.2.2.2", info.getString("address"));
        assertEquals(30000, info.getInt("aport"));
        // a phone with cached port maps uploads over its second mapped port
        LicenseCache.getInstance().put("p1", info);
        assertEquals("2.2.2.2:30002", PortsHelper.getWsLftsAddress(info));

        // without port maps the upload port follows the stream port
        Bundle plain = new Bundle();
        plain.putString("userPhoneId", "p2");
        plain.putString("address", "10.0.0.2");
        plain.putInt("aport", 7000);
        // Without maps the upload port is derived from aport: 7000 + 1 gives 7001, and with
        // portAdd2 set 7000 + 2 gives 7002.
        assertEquals("10.0.0.2:7001", PortsHelper.getWsLftsAddress(plain));
        plain.putBoolean("portAdd2", true);
        assertEquals("10.0.0.2:7002", PortsHelper.getWsLftsAddress(plain));
    }

    @Test
    public void retryKeepsTheFirstCodeRunsOnceAtATimeAndStopsAtTheBudget() {
        // A budget of 2 retries, against which the counts below are checked.
        SdkInitConfig.getConfigItem().retryConnectionMaxCount = 2;
        RetryHelper retry = RetryHelper.getInstance();
        retry.reset();
        // Only the first marked code is kept; 5021200, marked afterwards, neither replaces it nor
        // counts as a retry code.
        retry.markErrorCode(5021100, "first");
        retry.markErrorCode(5021200, "second");
        assertEquals(5021100, retry.getLastRetryCode());
        assertTrue(retry.isRetryErrorCode(5021100));
        assertFalse(retry.isRetryErrorCode(5021200));

        // The second call arrives while the first retry is still marked in progress, so it is not
        // counted and the count stays at 1.
        retry.retry(5021100, 0);
        retry.retry(5021100, 0);
        assertEquals(1, retry.getRetryCount());
        assertTrue(retry.shouldRetry());
        // Clearing the in-progress state lets the next retry count; at 2 of 2 the budget is used
        // up and shouldRetry turns false.
        retry.setRetryState(false);
        retry.retry(5021100, 0);
        assertEquals(2, retry.getRetryCount());
        assertFalse(retry.shouldRetry());
    }

    @Test
    public void uploadIsFoundByPackageAndFileAndReportsItsSuccessOnce() throws Exception {
        AppInfo.init(RuntimeEnvironment.getApplication());
        OBSUploader.initUploadWs(new Bundle(), null);
        List<String> results = new ArrayList<>();
        IRequestListener listener = new IRequestListener() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onError(String error) {
                results.add("error " + error);
            }
        };
        UploadModel model = new UploadModel("u1", "com.app", 7L, "/sdcard/app.apk", null, FileMimeType.APK, listener);
        // The model is stored under user u1 with key task-1, while the finders below look it up by
        // package name and by file path instead.
        OBSUploader.getModelMap("u1").put("task-1", model);
        assertSame(model, OBSUploader.findUploadModel("u1", "com.app"));
        assertSame(model, OBSUploader.findModelByFilePath("u1", "/sdcard/app.apk"));

        OBSUploader.handleFileOrImageUploadSuccess(model);
        // Runs what was posted to the main looper so the listener's result is in results before it
        // is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        JSONObject done = new JSONObject(results.get(0));
        assertEquals(100.0, done.getDouble("progress"), 0.0);
        assertEquals("com.app", done.getString("pkgName"));

        // an upload waiting for its link is taken back once
        OBSUploader.putPendingModel(model);
        // A pending model is removed once by user and package; the second call finds nothing and
        // returns null.
        assertSame(model, OBSUploader.removeModel("u1", "com.app"));
        assertNull(OBSUploader.removeModel("u1", "com.app"));
    }
}
