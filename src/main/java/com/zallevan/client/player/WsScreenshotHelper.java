/*
 * Builds a screenshot connection request for the user's stored cloud devices and hands it to
 * CloudAppClient.connectDevices. startWsScreenshotConnect reads the token, compression, quality,
 * interval and group-control settings from a stream bundle. Then, under a lock, it filters the
 * device ids stored in SpUtils against an optional allow-list. detectConnectWs turns the remaining
 * ids into a JSON payload with each device's address, port, box id and PNG path. The interval is
 * state shared on the singleton: a positive value from any bundle persists for later calls.
 */
package com.zallevan.client.player;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WsScreenshotHelper {

    /**
     * Default interval sent to connectDevices; only a positive screenshotInterval from a stream
     * bundle replaces it, and the new value stays for later calls.
     */
    private int screenshotInterval = 60;

    public static WsScreenshotHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    private WsScreenshotHelper() {
    }

    public static final class SingletonHolder {
        private static final WsScreenshotHelper INSTANCE = new WsScreenshotHelper();

        public static WsScreenshotHelper getInstance() {
            return INSTANCE;
        }
    }

    public void setScreenshotInterval(int screenshotInterval) {
        this.screenshotInterval = screenshotInterval;
    }

    public void startWsScreenshotConnect(Bundle streamInfo) {
        // A null allow-list means every stored device is used.
        startWsScreenshotConnect(streamInfo, null);
    }

    public void startWsScreenshotConnect(Bundle streamInfo, List<String> specifyDeviceList) {
        Log.info("WsScreenshotHelper", "startWsScreenshotConnect begin ");
        String accessToken = "";
        double compressRatio = 0;
        int quality = 0;
        boolean groupControl = false;
        // With a null bundle the token stays empty and ratio and quality stay 0, which
        // detectConnectWs later turns into 1 and 100.
        if (streamInfo != null) {
            if (!Utils.isBundleValueEmpty(streamInfo, "accessToken")) {
                accessToken = streamInfo.getString("accessToken");
            }
            compressRatio = streamInfo.getDouble("compressRatio");
            quality = streamInfo.getInt("quality");
            // The -1 default marks a missing key, and zero or negative values keep the current
            // field; this local hides the field only inside this block.
            int screenshotInterval = streamInfo.getInt("screenshotInterval", -1);
            if (screenshotInterval > 0) {
                setScreenshotInterval(screenshotInterval);
            }
            groupControl = streamInfo.getBoolean("groupControl", false);
        }
        // Serializes the device scan and the connect call across threads.
        synchronized (lock) {
            Map<String, String> localIps = SpUtils.getUserPhoneInfoMap();
            Log.info("WsScreenshotHelper", "startWsScreenshotConnect localIps is null ? " + (localIps == null));
            if (localIps != null && localIps.size() > 0) {
                List<String> deviceList = new ArrayList<>(localIps.size());
                for (Map.Entry<String, String> entry : localIps.entrySet()) {
                    String deviceId = entry.getValue();
                    // Device ids are the map values; keys are not used, and empty ids are skipped.
                    if (TextUtils.isEmpty(deviceId)) {
                        continue;
                    }
                    // A null or empty allow-list keeps every device; otherwise only listed ids
                    // pass, e.g. stored ids a, b, c with the list [b] leave just b.
                    if (specifyDeviceList != null
                            && specifyDeviceList.size() > 0
                            && !specifyDeviceList.contains(deviceId)) {
                        Log.info("WsScreenshotHelper", "startWsScreenshotConnect Not found the userPhoneId in specify device list " + deviceId);
                        continue;
                    }
                    deviceList.add(deviceId);
                }
                Log.info("WsScreenshotHelper", "startWsScreenshotConnect " + deviceList.size());
                // Nothing is sent when no device remains.
                if (deviceList.size() > 0) {
                    try {
                        // screenshotInterval here resolves to the field, which already holds any
                        // positive value taken from the bundle.
                        detectConnectWs(deviceList, accessToken, compressRatio, quality, screenshotInterval, groupControl);
                    } catch (JSONException e) {
                        // A JSON error is printed and the connect call is skipped.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Monitor for startWsScreenshotConnect; because the class is a singleton, it serializes all
     * callers.
     */
    private final Object lock = new Object();


    private void detectConnectWs(List<String> devices, String accessToken, double compressRatio, int quality, int screenshotInterval, boolean groupControl) throws JSONException {
        Log.info("WsScreenshotHelper", "detectConnectWs " + devices + ", internal " + this.screenshotInterval);
        // Stays null below KitKat, without a context or without external storage, so screenshot
        // paths then start with the text "null/".
        String dir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AppInfo.getContext() != null) {
                File filesDir = AppInfo.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                if (filesDir != null) {
                    String path = filesDir.getAbsolutePath() + "/screenshots";
                    dir = path;
                }
            }
        }
        JSONObject object = new JSONObject();
        // A fresh random userId is generated on each call, so no two connect requests share one.
        object.put("userId", UUID.randomUUID().toString());
        object.put("token", accessToken);
        // Non-positive values fall back to defaults: a ratio of 0 becomes 1, and a quality of 0
        // becomes 100.
        object.put("compressRatio", compressRatio <= 0 ? 1 : compressRatio);
        object.put("quality", quality <= 0 ? 100 : quality);
        JSONArray jsonArray = new JSONArray();
        for (String deviceId : devices) {
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("userPhoneId", deviceId);
            deviceObj.put("screenshotPath", dir + "/" + deviceId + ".png");
            // Address, port and box id are looked up in SpUtils by the same device id.
            deviceObj.put("address", SpUtils.getIP(deviceId));
            deviceObj.put("aport", SpUtils.getPort(deviceId));
            deviceObj.put("deviceId", SpUtils.getBoxId(deviceId));
            jsonArray.put(deviceObj);
        }
        object.put("devices", jsonArray);
        object.put("groupControl", groupControl);
        // 日志中隐藏 token
        JSONObject logObject = new JSONObject(object.toString());
        logObject.put("token", "***");
        Log.info("WsScreenshotHelper", "detectConnectWs " + logObject.toString());
        // The interval travels as a separate argument, not inside the JSON payload.
        CloudAppClient.connectDevices(object, screenshotInterval);
    }


}
