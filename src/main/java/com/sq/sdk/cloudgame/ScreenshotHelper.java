/*
 * Drives cloud-phone screenshot streaming. toExecScreenShot reads request values from a Bundle,
 * fills in defaults and calls startWsScreenshot. startWsScreenshot builds a JSON request of device
 * entries from phone info cached in SpUtils and hands it to CloudAppClient, either as a refresh or
 * as a new connection. After a successful start, message 5501 is scheduled on the optional
 * handler; handleMessage clears listener when it arrives, and respScreenshotFailed cancels it.
 * connectWsLineScreenshotCombinedDevices requests missing phone IPs, then
 * toConnectWsScreenshotInAppStart reconnects from a background thread after a delay, guarded by
 * the restarting flag.
 */
package com.sq.sdk.cloudgame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.utils.SpUtils;
import com.sq.sdk.cloudgame.callback.ScreenshotCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云机截图管理
 */
public final class ScreenshotHelper implements Handler.Callback {
    /**
     * 当前请求截图的userPhoneId
     */
    public String currentUserPhoneId;
    /**
     * 当前要刷新截图的userPhoneIdList
     */
    public volatile List<String> curUserPhoneIds;

    /**
     * May stay null; toExecScreenShot then schedules no 5501 message, and respScreenshotFailed has
     * nothing to cancel.
     */
    public Handler handler;

    /**
     * The holder idiom creates INSTANCE lazily, when Holder is first accessed, and class
     * initialization makes that creation happen once.
     */
    public static class Holder {
        public static final ScreenshotHelper INSTANCE = new ScreenshotHelper();
    }

    /**
     * Cleared by setInterval, by respScreenshotFailed and by message 5501 in handleMessage.
     */
    public ICloudSdkListener listener;

    /**
     * Prefix of each device's screenshotPath, built as screenshotDir + "/" + userPhoneId + ".png";
     * for example, directory "/data/shots" and id "p1" give "/data/shots/p1.png".
     */
    public static String screenshotDir;
    /**
     * Seconds. toExecScreenShot uses this when the Bundle has no screenshotInterval or has zero,
     * and only a positive value passed to setInterval replaces it.
     */
    public int defaultInterval = 60;

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // toExecScreenShot schedules 5501 30 s after a successful start. Returning false means the
        // Handler's own handleMessage also runs for every message.
        if (msg.what == 5501) {
            if (listener != null) {
                listener = null;
                Log.d("ScreenshotHelper", "screenshot refresh manual reset");
            }
        }
        return false;
    }

    /**
     * 设置截图间隔
     */
    public void setInterval(int interval) {
        // Clears listener even when the interval is rejected; setInterval(0) or setInterval(-5)
        // keeps the previous default, such as 60.
        listener = null;
        if (interval > 0) {
            defaultInterval = interval;
        }
    }

    /**
     * 通过ws连接云机截图，成功返回true
     */
    public boolean startWsScreenshot(boolean isRefresh, String userPhoneId, String accessToken, int screenshotInterval, double compressRatio, int quality) {
        Log.i("ScreenshotHelper", "==== startWsScreenshot begin ===== ");
        // The task runs later on the main thread, possibly after this method returns, and it is
        // posted even when this method then returns false.
        new Handler(Looper.getMainLooper()).post(new ScreenshotMainThreadTask(this));
        Map<String, String> userPhoneInfoMap = SpUtils.getUserPhoneInfoMap();
        // Without cached phone info no address, port or box id can be looked up, so the method
        // gives up and toExecScreenShot reports failure.
        if (userPhoneInfoMap == null || userPhoneInfoMap.size() == 0) {
            Log.d("ScreenshotHelper", "  startWsScreenshot line799 return");
            return false;
        }
        try {
            // Blocks the calling thread for 100 ms before the request is built.
            Thread.sleep(100);
            Log.i("ScreenshotHelper", "startWsScreenshot start connect ");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userPhoneId);
            jsonObject.put("token", accessToken);
            // Non-positive values fall back to defaults: compressRatio 0 becomes 0.5 and quality
            // -1 becomes 100; positive values pass unchanged.
            if (compressRatio <= 0.0d) {
                compressRatio = 0.5d;
            }
            jsonObject.put("compressRatio", compressRatio);
            if (quality <= 0) {
                quality = 100;
            }
            jsonObject.put("quality", quality);
            JSONArray jsonArray = new JSONArray();
            // Batch mode: the map's values, not its keys, are treated as phone ids, and only those
            // also listed in curUserPhoneIds are added. When curUserPhoneIds is null or empty,
            // devices stays empty, yet the request is still sent and true is returned.
            if (TextUtils.isEmpty(userPhoneId)) {
                Log.i("ScreenshotHelper", "startWsScreenshot read cache size = " + userPhoneInfoMap.size() + ", mCurUserPhoneIdList " + curUserPhoneIds);

                if (curUserPhoneIds != null) {
                    Log.d("ScreenshotHelper", "startWsScreenshot mCurUserPhoneIdList size = " + curUserPhoneIds.size());
                }
                for (Map.Entry<String, String> entry : userPhoneInfoMap.entrySet()) {
                    boolean isCur = false;
                    if (TextUtils.isEmpty(entry.getValue())) {
                        Log.w("ScreenshotHelper", "Not userPhoneId list data ...");

                    } else if (curUserPhoneIds != null && curUserPhoneIds.size() > 0) {
                        Iterator<String> it = curUserPhoneIds.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (entry.getValue().equals(it.next())) {
                                isCur = true;
                                break;
                            }
                        }
                    }
                    if (isCur) {
                        JSONObject object = new JSONObject();
                        object.put("userPhoneId", entry.getValue());
                        object.put("screenshotPath", screenshotDir + "/" + entry.getValue() + ".png");
                        object.put("address", SpUtils.getIP(entry.getValue()));
                        object.put("aport", SpUtils.getPort(entry.getValue()));
                        object.put("deviceId", SpUtils.getBoxId(entry.getValue()));
                        jsonArray.put(object);

                    }
                }
            } else if (SpUtils.isExistUserId(userPhoneId)) {
                JSONObject object = new JSONObject();
                object.put("userPhoneId", userPhoneId);
                object.put("screenshotPath", screenshotDir + "/" + userPhoneId + ".png");
                object.put("address", SpUtils.getIP(userPhoneId));
                object.put("aport", SpUtils.getPort(userPhoneId));
                object.put("deviceId", SpUtils.getBoxId(userPhoneId));
                jsonArray.put(object);
            }
            jsonObject.put("devices", jsonArray);
            Log.i("ScreenshotHelper", "startWsScreenshot isRefresh " + isRefresh + ", interval " + screenshotInterval);
            Log.i("ScreenshotHelper", "startWsScreenshot connectDevices " + jsonObject.toString());
            int refreshInterval = 60;
            // Zero means unset: 0 becomes 60, so the static screenshotIntervalMs, shared with
            // ScreenshotCallback, becomes 60000.
            if (screenshotInterval == 0) {
                screenshotInterval = 60;
            }
            ScreenshotCallback.screenshotIntervalMs = screenshotInterval * 1000;
            // A refresh keeps the existing screenshot cache and passes userPhoneId to
            // updateScreenShot; a fresh start clears the cache before connectDevices.
            if (isRefresh) {
                // This branch and the one below always use screenshotInterval as refreshInterval,
                // because the value is never 0 by this point.
                if (screenshotInterval != 0) {
                    refreshInterval = screenshotInterval;
                }
                CloudAppClient.updateScreenShot(false, jsonObject, refreshInterval, userPhoneId);
            } else {
                ScreenshotCallback.screenshotCache.clear();
                if (screenshotInterval != 0) {
                    refreshInterval = screenshotInterval;
                }
                CloudAppClient.connectDevices(jsonObject, refreshInterval);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 截屏接口
     *
     * @param params userPhoneId不传时截图当前列表中的云机
     */
    public final void toExecScreenShot(@NonNull Bundle params, ICloudSdkListener listener) {
        // Missing keys read as null, 0 or 0.0, which this method and startWsScreenshot replace
        // with defaults.
        String accessToken = params.getString("accessToken");
        String userPhoneId = params.getString("userPhoneId");
        String userId = params.getString("userId");
        params.getIntArray("screenshot_resolution");
        int screenshotInterval = params.getInt("screenshotInterval");
        double compressRatio = params.getDouble("compressRatio");
        int quality = params.getInt("quality");
        if (screenshotInterval == 0) {
            screenshotInterval = defaultInterval;
        }
        // isRefresh is true once CloudSdk holds a start config, selecting updateScreenShot over
        // connectDevices.
        boolean isConnectSuccess = startWsScreenshot(((CloudSdk) CloudSdk.getInstance()).getStartConfig() != null, userPhoneId, accessToken, screenshotInterval, compressRatio, quality);
        Log.d("ScreenshotHelper", "toExecScreenShot interval = " + screenshotInterval + ", " + isConnectSuccess);
        if (!isConnectSuccess) {
            respScreenshotFailed(listener);
        } else {
            // Set only on success; it is null in batch mode because Bundle.getString returns null
            // for a missing key.
            currentUserPhoneId = userPhoneId;
            if (handler != null) {
                // Unless respScreenshotFailed removes it first, handleMessage clears listener 30
                // 000 ms later.
                handler.sendEmptyMessageDelayed(5501, 30000L);
            }
        }
    }

    /**
     * 截屏失败回调方法
     */
    public final void respScreenshotFailed(ICloudSdkListener listener) {
        // The 400 message goes to the listener argument, not to the field; afterwards the pending
        // 5501 is cancelled and both the field and currentUserPhoneId are reset.
        Log.d("ScreenshotHelper", "respScreenshotFailed ");
        if (listener != null) {
            listener.onMessage(400, "未获取到当前云机信息，请检查云机已在运行中！");
        }
        if (handler != null) {
            handler.removeMessages(5501);
        }
        this.listener = null;
        currentUserPhoneId = null;
    }

    /**
     * True while a delayed reconnect thread is pending; calls to toConnectWsScreenshotInAppStart
     * made in that time start no thread.
     */
    public boolean restarting = false;

    @SuppressWarnings("unused")
    public void connectWsLineScreenshotCombinedDevices(Bundle params, List<ScreenshotDevice> listBeans) {
        // Null params or an empty list leaves curUserPhoneIds untouched and starts no reconnect.
        if (params == null || listBeans.size() == 0) {
            return;
        }
        int count = 0;
        List<String> ids = new ArrayList<>(listBeans.size());
        for (ScreenshotDevice bean : listBeans) {
            ids.add(bean.userPhoneId);
            // A phone with both a cached IP and a license cache is skipped; every other phone gets
            // an IP request and raises count. Every id, skipped or not, still goes into ids.
            if (!TextUtils.isEmpty(SpUtils.getIP(bean.userPhoneId))) {
                if (CloudAppClient.checkIsHasLicenseCache(bean.userPhoneId)) {
                    Log.d("ScreenshotHelper", "connectWsLineScreenshotCombinedDevices has existed continue");
                    continue;
                }
            }
            count++;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPlatformCpc", SPlatform.PlatformType.CPC == bean.platform);
            bundle.putString("userPhoneId", bean.userPhoneId);
            bundle.putString("accessToken", bean.tempToken);
            bundle.putString("secretKey", bean.tempSecret);
            bundle.putString("userId", bean.userId);
            CloudAppClient.requestUserPhoneIp(bundle, null);
        }
        // With groupControl set, the current batch list is kept and only the reconnect uses ids.
        if (!params.getBoolean("groupControl", false)) {
            curUserPhoneIds = ids;
        }
        toConnectWsScreenshotInAppStart(count, params, ids);

    }

    public final void toConnectWsScreenshotInAppStart(final int count, final Bundle params, final List<String> ids) {
        Log.d("ScreenshotHelper", "toConnectWsScreenshotInAppStart requestCount " + count);
        if (!restarting) {
            // The wait grows by 500 ms per IP request: count 3 waits 1500 ms, and count 0
            // reconnects at once.
            final int delay = count * 500;
            restarting = true;
            Runnable runnable = () -> {
                try {
                    // An interrupt only cuts the wait short; the reconnect still runs.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CloudAppClient.connectWsScreenshotAppRestart(params, ids);
                // The flag is cleared on the worker thread, after connectWsScreenshotAppRestart
                // returns.
                restarting = false;
            };
            new Thread(runnable).start();

        }
    }

}
