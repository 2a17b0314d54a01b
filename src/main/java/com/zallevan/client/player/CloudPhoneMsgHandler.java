/*
 * Keeps WebSocket links from the client to a set of cloud phones for screenshots, custom messages
 * and mirrored touch input. Every public request becomes a Handler message, and the matching do*
 * method runs on one worker thread. doSetup turns the setup JSON into DeviceInfo entries and then
 * starts two repeating timers. The keep-alive pass opens one DeviceConnection per device, and the
 * screenshot pass asks every connected device for a screenshot. A binary reply of type 203 is
 * written to that device's screenshot file and reported back through the worker thread, while
 * certain JSON actions are forwarded. The devices and connections maps are shared between the
 * worker thread, outside callers and the WebSocket callbacks.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.launch.WsHeaderBuilder;
import com.zallevan.client.launch.PortsHelper;
import com.zallevan.client.launch.adapter.AliWyCloudAdapter;
import com.zallevan.client.trace.cloud.SpeedTest;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.player.TouchSampleListener;
import com.cylara.acsdk.transport.WsTransport;
import com.cylara.utils.Log;
import com.cylara.utils.FileHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handleMessage runs on workThread's looper, so the do* methods, the keep-alive chain and the
 * screenshot chain all run one at a time on that single thread.
 */
public class CloudPhoneMsgHandler implements Handler.Callback {

    /**
     * Sets up the handler. obj holds the setup JSONObject, arg1 the screenshot interval in seconds.
     */
    private static final int MSG_SETUP = 100;
    /**
     * Stops all connections and clears the list of devices.
     */
    private static final int MSG_STOP_AND_CLEAR = 101;
    /**
     * Event sent when the handler starts.
     */
    private static final int MSG_START = 102;
    /**
     * Stops all connections but keeps the list of devices.
     */
    private static final int MSG_STOP = 103;
    /**
     * This message is sent periodically when trying to reconnect some of the connections.
     */
    private static final int MSG_KEEP_DEVICES_ALIVE = 104;
    /**
     * Requests a screenshot. arg1 > 0 uses the configured compressRatio, arg2 is the force flag,
     * obj holds the userPhoneId or SCREEN_SHOT_ALL.
     */
    private static final int MSG_SCREEN_SHOT = 105;
    /**
     * Message sent after screenshot file is saved, obj holds "userPhoneId,path".
     */
    private static final int MSG_SCREEN_SHOT_READY = 106;
    /**
     * Message used to send data to cloud service. The data is stored in the JSONObject obj.
     */
    private static final int MSG_SEND_EXTEND_MESSAGE = 107;
    /**
     * Message for auth failure. A String obj is passed on as the failure message.
     */
    private static final int MSG_AUTH_FAILED = 108;
    /**
     * Message for device disconnect notification. It provides the device id in the obj param.
     */
    private static final int MSG_DEVICE_DISCONNECT = 109;
    /**
     * Message for screenshot failure. A String obj is passed on as the failure message.
     */
    private static final int MSG_SCREEN_SHOT_FAILED = 120;
    /**
     * Used as the obj of MSG_SCREEN_SHOT to mean the periodic broadcast to every connected device,
     * as opposed to a request for one userPhoneId. Only this value makes doScreenShot cancel
     * pending requests and schedule the next round.
     */
    private static final String SCREEN_SHOT_ALL = "SCREEN_SHOT_ALL";
    private static final String TAG = "CloudPhoneMsgHandler";

    /**
     * The instance is built when Holder is first loaded, on the first get() call, and JVM class
     * initialization makes sure it is created exactly once.
     */
    public static class Holder {
        private static final CloudPhoneMsgHandler INSTANCE = new CloudPhoneMsgHandler();

        public static CloudPhoneMsgHandler get() {
            return INSTANCE;
        }
    }

    private final HandlerThread workThread;
    private final Handler handler;
    /**
     * Keyed by userPhoneId and filled only by doSetup. connections uses the same keys and gets an
     * entry the first time connectDevice sees a device. Both are concurrent maps because public
     * methods and WebSocket callbacks read them from threads other than workThread.
     */
    private final Map<String, DeviceInfo> devices;
    private final Map<String, DeviceConnection> connections;

    /**
     * Seconds between broadcast screenshot rounds, replaced by doSetup. A value of 0 or less stops
     * the round from being scheduled again after it runs.
     */
    private int screenShotIntervalSec = 5;
    /**
     * Set by doStart. For the first 2000 ms after that, keepDevicesAlive polls every 100 ms
     * instead of using the configured interval.
     */
    private long startTimeMillis;
    private boolean running = false;
    /**
     * kickedOut is set when a server closes with code 4000, and from then on keepDevicesAlive
     * skips every device until the next doSetup resets it. groupControl comes from setup and
     * decides whether opening a connection installs the touch-mirroring listener.
     */
    private boolean kickedOut, groupControl;
    private String userId, token;
    /**
     * Holds the scalar top-level values of the last setup JSON. doScreenShot copies all of them
     * into every screenshot request, and doStop clears them.
     */
    private Map<String, Object> extraParams;

    private CloudPhoneMsgHandler() {
        extraParams = new HashMap<>();
        connections = new ConcurrentHashMap<>();
        devices = new ConcurrentHashMap<>();
        workThread = new HandlerThread("CloudPhoneMsgHandler");
        // The thread must be started before the Handler is built, because getLooper needs a
        // running thread to return its looper.
        workThread.start();
        handler = new Handler(workThread.getLooper(), this);
    }

    public static CloudPhoneMsgHandler getInstance() {
        return Holder.get();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Only posts the work. For example, setup(json, 5) queues MSG_SETUP with arg1 = 5, and doSetup
     * later does the parsing on workThread.
     */
    public synchronized void setup(JSONObject data, int screenShotIntervalSec) {
        Log.info(TAG, "setup: " + data);
        handler.sendMessage(Message.obtain(null, MSG_SETUP, screenShotIntervalSec, 0, data));
    }

    /**
     * Reads the connections map directly on the caller's thread. The key is a userPhoneId, and an
     * id with no connection entry returns false.
     */
    public boolean isSpecifyDevConnected(String deviceKey) {

        boolean isConnected = false;
        DeviceConnection connection = connections.get(deviceKey);
        if (connection != null && connection.isConnected()) {
            isConnected = true;
        }
        Log.info("CloudPhoneMsgHandler", "isSpecifyDevConnected return " + isConnected + " ");
        return isConnected;
    }

    /**
     * Installs a global touch listener that copies each sample to every device in devices. The
     * sample is written into a fresh 256-byte buffer for each device and sent as binary, and
     * sendBufferEvent drops it for devices that are not connected. It is called each time a
     * connection opens with groupControl set, so the listener is installed again on every open.
     */
    private void openGroupControlChannel() {
        Log.info(TAG, "openGroupControlEventChannel begin ");
        AcsInputEx.setEventListener(new TouchSampleListener() {
            @Override
            public void onTouchSample(AcsInput.TouchSample sample) {
                if (sample == null) {
                    return;
                }
                if (null != devices && devices.size() != 0) {
                    for (final DeviceInfo dev : devices.values()) {
                        if (dev != null && !TextUtils.isEmpty(dev.userPhoneId)) {
                            Log.info(TAG, "groupCtrl- openGroupControlEventChannel onTouch userPhoneId: " + dev.userPhoneId);
                            final ByteBuffer event = ByteBuffer.allocate(256);
                            sample.write(event);
                            sendBufferEvent(dev.userPhoneId, event);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds
     * {"action":"extend_message","boxid":id,"data":{"action":"_sdk2cloudapp","message":msg}}. When
     * userPhoneId is empty, no boxid is added, and doSendExtendMessage then sends the message
     * nowhere.
     */
    public synchronized void sendExtendMessage(String msg, String userPhoneId) {
        try {
            JSONObject data = new JSONObject();
            data.putOpt("action", "_sdk2cloudapp");
            data.putOpt("message", msg);
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("action", "extend_message");
            if (!TextUtils.isEmpty(userPhoneId)) {
                jsonObject.putOpt("boxid", userPhoneId);
            }
            jsonObject.putOpt("data", data);
            handler.sendMessage(Message.obtain(null, MSG_SEND_EXTEND_MESSAGE, jsonObject));
            Log.info(TAG, "sendExtendMessage on screenshot socket " + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * arg1 is the compress flag: a value above 0 sends the setup compressRatio, anything else
     * sends 1. arg2 = 1 sets force. Within the 100 ms delay, the request is discarded if a
     * broadcast round, start or stop removes the pending MSG_SCREEN_SHOT messages.
     */
    public synchronized void requestScreenShot(int compressRatio, String userPhoneId) {
        handler.sendMessageDelayed(Message.obtain(null, MSG_SCREEN_SHOT, compressRatio, 1, userPhoneId), 100);
    }

    // Stops all connections and clears the device list
    public synchronized void stopAndClearDevices() {
        handler.sendEmptyMessage(MSG_STOP_AND_CLEAR);
    }

    // Stops all connections, keeping the device list
    public synchronized void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    // Starts connecting to the devices and taking screenshots
    public synchronized void start() {
        handler.sendEmptyMessage(MSG_START);
    }

    /**
     * When an id is given, the message is copied through its string form before boxid is added, so
     * the caller's object is left unchanged. Without an id, the object is queued as it is and is
     * only delivered if it already carries a boxid.
     */
    public synchronized void sendCustomizeMessage(JSONObject customMsg, String userPhoneId) {
        if (customMsg == null) {
            return;
        }
        try {
            JSONObject rst = customMsg;
            if (!TextUtils.isEmpty(userPhoneId)) {
                rst = new JSONObject(customMsg.toString());
                rst.put("boxid", userPhoneId);
            }

            handler.sendMessage(Message.obtain(null, MSG_SEND_EXTEND_MESSAGE, rst));
            Log.info(TAG, "sendCustomizeMsgToCloudService on screenshot socket " + rst.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the payload as {"action":"_extraMessage","boxid":id,"data":extraMsg}. As with the
     * other senders, a missing id means no device receives it.
     */
    public synchronized void sendExtraMessage(JSONObject extraMsg, String userPhoneId) {
        try {
            JSONObject rst = new JSONObject();
            rst.put("action", "_extraMessage");
            if (!TextUtils.isEmpty(userPhoneId)) {
                rst.put("boxid", userPhoneId);
            }
            rst.put("data", extraMsg);

            handler.sendMessage(Message.obtain(null, MSG_SEND_EXTEND_MESSAGE, rst));
            Log.info(TAG, "sendExtraMsgToCloudService on screenshot socket " + rst.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The message with its result code, to every connected device. */
    public synchronized void sendJson(JSONObject json, int code) {
        try {
            // Copies the message once and adds the code. Each sendCustomizeMessage call then makes
            // its own copy with that device's boxid, so this shared copy is not changed by the
            // loop. The loop covers every connection entry, and entries that are not connected are
            // dropped later on the worker thread.
            JSONObject copy = new JSONObject(json.toString());
            copy.put("code", code);
            for (String userPhoneId : connections.keySet()) {
                sendCustomizeMessage(copy, userPhoneId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A flag (e.g. the video-decode mode) with its message, to every connected device. */
    public synchronized void setFlag(int flag, String msg) {
        try {
            // For example, setFlag(2, "x") queues {"flag":2,"message":"x","boxid":id} once for
            // each userPhoneId in connections.
            JSONObject flagMsg = new JSONObject().put("flag", flag).put("message", msg);
            for (String userPhoneId : connections.keySet()) {
                sendCustomizeMessage(flagMsg, userPhoneId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other senders, this writes straight to the socket on the caller's thread instead
     * of going through the handler. It only sends if the device is connected, and does nothing
     * otherwise.
     */
    public void sendCommandToCloudService(String command, String userPhoneId) {
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(userPhoneId)) {
            return;
        }
        if (connections != null) {
            DeviceConnection connection = connections.get(userPhoneId);
            if (connection != null && connection.isConnected()) {
                Log.info(TAG, "sendCommandToCloudService userPhoneId: " + userPhoneId);
                connection.sendText(command);
            }
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Always returns true, so the Handler treats every message as consumed, including unknown
        // ones.
        switch (msg.what) {
            case MSG_SETUP:
                doSetup((JSONObject) msg.obj, msg.arg1);
                break;

            case MSG_START:
                doStart();
                break;

            case MSG_STOP:
                doStop(false);
                break;

            case MSG_KEEP_DEVICES_ALIVE:
                keepDevicesAlive();
                break;

            case MSG_SCREEN_SHOT_READY:
                if (null != msg.obj && msg.obj instanceof String) {
                    // obj has the form "userPhoneId,screenshotPath", as built by updateScreenShot.
                    CloudAppClientInternal.screenshotUpdate((String) msg.obj);
                }
                break;

            case MSG_SCREEN_SHOT:
                if (null != msg.obj && msg.obj instanceof String) {
                    doScreenShot(msg.arg1, msg.arg2, (String) msg.obj);
                }
                break;

            case MSG_SEND_EXTEND_MESSAGE:
                if (null != msg.obj && msg.obj instanceof JSONObject) {
                    doSendExtendMessage((JSONObject) msg.obj);
                }
                break;

            case MSG_AUTH_FAILED:
                // Clearing running ends both timer chains at their next run: keepDevicesAlive
                // returns early, and doScreenShot does not schedule another round.
                running = false;
                String reason = "auth failed";
                if (msg.obj instanceof String) {
                    reason = (String) msg.obj;
                }
                CloudAppClientInternal.screenshotAuthFailed(reason);
                break;

            case MSG_DEVICE_DISCONNECT:
                // Only logs the event. Reconnecting is left to the next keep-alive pass, which
                // finds the closed connection.
                onDeviceDisconnect((String) msg.obj);
                break;
            case MSG_STOP_AND_CLEAR:
                doStop(true);
                break;
            case MSG_SCREEN_SHOT_FAILED:
                running = false;
                String msgS = "screenshot failed";
                if (msg.obj instanceof String) {
                    msgS = (String) msg.obj;
                }
                CloudAppClientInternal.dispatchScreenshotFailed(msgS);
                break;
            default:
                break;
        }
        return true;
    }

    private void doSetup(JSONObject data, int screenShotIntervalSec) {
        Log.debug(TAG, "groupCtrl- doSetup: " + data);

        // Closes every existing connection and clears devices and extraParams first, so nothing
        // from an earlier setup carries over into the new one.
        doStop(true);

        userId = data.optString("userId");
        token = data.optString("token");
        groupControl = data.optBoolean("groupControl", false);

        if (TextUtils.isEmpty(token)) {
            token = "YOUR_DEFAULT_TOKEN";
        }

        kickedOut = false;

        // Save the screenshot parameters
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = data.opt(key);
            if (value instanceof JSONArray || value instanceof JSONObject) {
                continue;
            }
            extraParams.put(key, value);
        }

        // Parse the phone config
        JSONArray array = data.optJSONArray("devices");
        // Without a devices array, the method returns before start(), so running stays false and
        // the screenshot interval is left as it was.
        if (null == array) {
            return;
        }
        int length = array.length();
        JSONObject obj;
        DeviceInfo info;
        for (int i = 0; i < length; ++i) {
            obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            info = new DeviceInfo();
            info.userPhoneId = obj.optString("userPhoneId");
            info.screenshotPath = obj.optString("screenshotPath");
            info.address = obj.optString("address");
            // The port is aport + 1, so aport 9000 gives 9001, unless the license cache has a
            // config for this id with a positive second public port, which then replaces it.
            info.port = obj.optInt("aport") + 1;
            Bundle config = LicenseCache.getInstance().getBundle(info.userPhoneId);
            if (config != null) {
                int vPort = PortsHelper.getSecondPublicPort(config);
                Log.info(TAG, "doSetup: " + info.userPhoneId + " port: " + vPort);
                if (vPort > 0) {
                    Log.info(TAG, "doSetup update port use portmaps ");
                    info.port = vPort;
                }
            }
            info.deviceId = obj.optString("deviceId");
            // deviceId falls back to devId. If userPhoneId is empty it falls back to deviceId, and
            // that value is also written back into the setup JSON entry.
            if (TextUtils.isEmpty(info.deviceId)) {
                info.deviceId = obj.optString("devId");
            }
            if (TextUtils.isEmpty(info.userPhoneId)) {
                info.userPhoneId = info.deviceId;
                try {
                    obj.put("userPhoneId", info.userPhoneId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An entry missing any of these four fields is skipped. A later entry with the same
            // userPhoneId replaces an earlier one.
            if (!TextUtils.isEmpty(info.userPhoneId) && !TextUtils.isEmpty(info.screenshotPath) && !TextUtils.isEmpty(info.address) && info.port > 0) {
                devices.put(info.userPhoneId, info);
            }
        }
        this.screenShotIntervalSec = screenShotIntervalSec;
        // Posts MSG_START instead of calling doStart directly, so the start runs after this
        // message has finished.
        start();
    }

    /**
     * Removing both message kinds first means calling start again does not leave two keep-alive or
     * screenshot chains running side by side. The first keep-alive pass runs at once. The first
     * broadcast screenshot follows 1 s later, with compress flag 1 and force 1.
     */
    private void doStart() {
        Log.info(TAG, "doStart enter");
        running = true;
        startTimeMillis = System.currentTimeMillis();
        handler.removeMessages(MSG_KEEP_DEVICES_ALIVE);
        handler.removeMessages(MSG_SCREEN_SHOT);
        handler.sendEmptyMessage(MSG_KEEP_DEVICES_ALIVE);
        handler.sendMessageDelayed(Message.obtain(null, MSG_SCREEN_SHOT, 1, 1, SCREEN_SHOT_ALL), 1000);
        Log.info(TAG, "doStart leave");
    }

    private void onDeviceDisconnect(String deviceKey) {
        Log.info(TAG, "device[" + deviceKey + "] websock disconnect.");
    }

    /**
     * pairing = true also forgets the device list; false keeps it so a later start can reconnect
     * the same devices. Removing the two timer message kinds ends both repeating chains. Any close
     * callbacks that fire afterwards only post MSG_DEVICE_DISCONNECT, which just logs.
     */
    private void doStop(boolean pairing) {
        Log.info(TAG, "doStop enter");

        running = false;

        handler.removeMessages(MSG_KEEP_DEVICES_ALIVE);
        handler.removeMessages(MSG_SCREEN_SHOT);

        Iterator<Map.Entry<String, DeviceConnection>> iterator = connections.entrySet().iterator();
        Map.Entry<String, DeviceConnection> entry;
        DeviceConnection connection;
        while (iterator.hasNext()) {
            entry = iterator.next();
            connection = entry.getValue();
            if (connection.isConnected()) {
                connection.disconnect();
            }
            iterator.remove();
        }

        connections.clear();
        extraParams.clear();

        if (pairing) {
            devices.clear();
        }
        Log.info(TAG, "doStop leave");
    }


    /**
     * For each device, a missing connection is created and opened. An existing one is retried only
     * once msgTryKeepErrorDevicesAliveInterval has passed since its last failure, and
     * connectDevice returns at once if it is already connected. lastFailTime starts at 0, so a
     * connection that has never failed always passes the check.
     */
    private void keepDevicesAlive() {
        if (!running) {
            return;
        }
        long curTime = System.currentTimeMillis();
        for (final DeviceInfo device : devices.values()) {
            // Once kickedOut is set, every device is skipped, but the chain keeps rescheduling
            // itself until stop or a failure clears running.
            if (kickedOut) {
                continue;
            }

            DeviceConnection connection = connections.get(device.userPhoneId);
            if (null != connection) {
                if (curTime - connection.lastFailTime >= SdkInitConfig.getConfigItem().msgTryKeepErrorDevicesAliveInterval) {
                    connectDevice(device);
                }
            } else {
                connectDevice(device);
            }
        }
        // For example, a pass 1500 ms after doStart reschedules in 100 ms, while a pass at 2500 ms
        // waits msgKeepDevicesAliveInterval.
        long interval = System.currentTimeMillis() - startTimeMillis < 2000 ? 100 : SdkInitConfig.getConfigItem().msgKeepDevicesAliveInterval;
        handler.sendEmptyMessageDelayed(MSG_KEEP_DEVICES_ALIVE, interval);
    }

    private void connectDevice(DeviceInfo device) {
        // One DeviceConnection object is kept per userPhoneId and reused for every reconnect, so
        // its certificate choice and last failure time carry over.
        DeviceConnection connection = connections.get(device.userPhoneId);
        if (null == connection) {
            connection = new DeviceConnection(device.userPhoneId);
            connections.put(device.userPhoneId, connection);
        }
        if (connection.isConnected()) {
            return;
        }

        Map<String, String> params = WsHeaderBuilder.build(userId, token, device.deviceId, device.userPhoneId);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("userPhoneId", device.userPhoneId);
            // When a current address "host:port" is known for this id and differs from the stored
            // one, the DeviceInfo is updated in place, so later passes use it too. For example,
            // "host:7001" sets address to "host" and port to 7001. Any exception is logged, and
            // the connect goes ahead with the values the device then holds.
            String address = PortsHelper.getWsLftsAddress(bundle);
            if (!TextUtils.isEmpty(address) && !address.equals(device.address + ":" + device.port)) {
                device.address = address.split(":")[0];
                device.port = Integer.parseInt(address.split(":")[1]);
            }
        } catch (Exception e) {
            Log.error(TAG, "doConnectDevice check is ip changed error : " + e.getMessage());
        }

        // This call blocks workThread for up to 200 ms while it waits for the socket to open.
        connection.connect(device.userPhoneId, device.address, device.port, params);
    }

    /**
     * Routes by the message's boxid and sends the whole JSON, boxid included. Messages without a
     * boxid, or for a device that is not connected, are dropped with no error.
     */
    private void doSendExtendMessage(JSONObject msg) {
        try {
            if (msg != null && connections != null) {
                String userPhoneId = msg.optString("boxid");
                Log.info(TAG, "doSendExtendMessage " + userPhoneId);
                if (!TextUtils.isEmpty(userPhoneId)) {
                    DeviceConnection connection = connections.get(userPhoneId);
                    if (connection != null && connection.isConnected()) {
                        connection.sendText(msg.toString());
                        Log.info(TAG, "doSendExtendMessage send success " + msg.toString());
                    }
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "doSendExtendMessage error " + e.getMessage());
        }
    }

    /**
     * Closes the socket but leaves the entry in connections and devices, so a running keep-alive
     * pass can open it again.
     */
    public boolean disconnectSpecifyDev(String userPhoneId) {
        if (!TextUtils.isEmpty(userPhoneId) && connections != null && connections.size() > 0) {
            DeviceConnection connection = connections.get(userPhoneId);
            if (connection != null) {
                Log.info(TAG, "disconnectSpecifyDev " + userPhoneId);
                connection.disconnect();
                return true;
            }
        }
        return false;
    }

    /**
     * A broadcast first removes every pending MSG_SCREEN_SHOT, including single-device requests,
     * so only one periodic chain remains.
     */
    private void doScreenShot(int compressRatio, int force, String userPhoneId) {
        if (SCREEN_SHOT_ALL.equals(userPhoneId)) {
            handler.removeMessages(MSG_SCREEN_SHOT);
        }

        try {
            JSONObject msg = new JSONObject();
            msg.putOpt("action", "screenshot");
            for (String key : extraParams.keySet()) {
                Object obj = extraParams.get(key);
                if (obj == null) {
                    continue;
                }
                msg.putOpt(key, obj);
            }
            // When compressRatio > 0, the setup value is used, for example 50. Otherwise 1 is
            // sent. If setup gave no compressRatio, putOpt with a null value leaves the key out.
            msg.putOpt("compressRatio", compressRatio > 0 ? extraParams.get("compressRatio") : Integer.valueOf(1));
            msg.putOpt("force", force);

            // A request for one device fails through dispatchScreenshotFailed if that device is
            // not connected. A broadcast skips devices that are not connected and only reports
            // failure when there are no connection entries at all.
            if (!TextUtils.isEmpty(userPhoneId) && !SCREEN_SHOT_ALL.equals(userPhoneId)) {
                DeviceConnection connection = connections.get(userPhoneId);
                if (connection != null && connection.isConnected()) {
                    Log.info(TAG, "sendScreenShotMsg specify to " + connection.deviceKey);
                    connection.sendText(msg.toString());
                } else {
                    Log.info(TAG, "sendScreenShotMsg failed specify to " + userPhoneId);
                    CloudAppClientInternal.dispatchScreenshotFailed("Connection failed");
                }
            } else if (connections != null && !connections.isEmpty()) {
                Iterator<DeviceConnection> iterator = connections.values().iterator();
                DeviceConnection connection;
                while (iterator.hasNext()) {
                    connection = iterator.next();
                    if (connection.isConnected()) {
                        connection.sendText(msg.toString());
                    }
                }
            } else {
                CloudAppClientInternal.dispatchScreenshotFailed("Missing required parameters. ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the running broadcast chain reschedules itself. For example, an interval of 5
        // queues the next round in 5000 ms, with compress flag 1 and force 0.
        if (running && SCREEN_SHOT_ALL.equals(userPhoneId) && screenShotIntervalSec > 0) {
            handler.sendMessageDelayed(Message.obtain(null, MSG_SCREEN_SHOT, 1, 0, SCREEN_SHOT_ALL), screenShotIntervalSec * 1000L);
        }
    }

    /**
     * Called from the binary onMessageImpl with the shared frame buffer. It overwrites the
     * device's screenshot file with the first length bytes, creating parent folders if needed. Ids
     * not in devices, and devices with no path, are ignored.
     */
    private void updateScreenShot(String userPhoneId, byte[] bytes, int length) {
        if (devices == null) {
            Log.info(TAG, "updateScreenShot mDevs == null return");
            return;
        }
        DeviceInfo device = devices.get(userPhoneId);
        if (null == device) {
            return;
        }

        String path = device.screenshotPath;
        if (TextUtils.isEmpty(path)) {
            Log.error("CloudPhoneMsgHandler","Screenshot path is invalid for device " + userPhoneId);
            return;
        }

        File f = new File(path);
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileHelper.closeQuietly(fos);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(device.userPhoneId);
        sb.append(",");
        sb.append(device.screenshotPath);
        // Posted once the write attempt has finished, whether or not it succeeded. It tells the
        // client that the file at this path has been updated.
        handler.sendMessage(Message.obtain(null, MSG_SCREEN_SHOT_READY, sb.toString()));
    }

    /**
     * Sends only to connected devices. Empty ids and null buffers are ignored.
     */
    private void sendBufferEvent(String userPhoneId, ByteBuffer bufferEvent) {
        if (TextUtils.isEmpty(userPhoneId) || bufferEvent == null) {
            return;
        }
        if (connections != null) {
            DeviceConnection connection = connections.get(userPhoneId);
            if (connection != null && connection.isConnected()) {
                Log.info(TAG, "groupCtrl- sendBufferEvent userPhoneId: " + userPhoneId);
                connection.sendBinary(bufferEvent);
            }
        }
    }

    /**
     * Built by doSetup. connectDevice may later overwrite address and port when a newer address is
     * reported for the same id.
     */
    public static class DeviceInfo {
        public String deviceId;
        public String address;
        public int port;
        public String userPhoneId;
        public String screenshotPath;

        private DeviceInfo() {
        }
    }

    /**
     * An inner class, so its callbacks can use the outer handler and set kickedOut, and read
     * groupControl. deviceKey is the userPhoneId it was created for.
     */
    public class DeviceConnection extends WsTransport {
        private final Object connectLock = new Object();
        private final String deviceKey;
        /**
         * useOldCert picks which keystore openTls loads and is flipped by onErrorImpl after a
         * certificate-path failure. frameBuffer starts at 10240 bytes, grows to the largest
         * payload seen and never shrinks. lastFailTime stays 0 until the first error that is not a
         * certificate failure.
         */
        private boolean useOldCert;
        private byte[] frameBuffer = new byte[10240];
        private long lastFailTime = 0;

        private DeviceConnection(String key) {
            super();
            this.deviceKey = key;
        }

        public void connect(String key, String address, int port, Map<String, String> params) {
            Log.info(TAG, "connect to device[%s:%s:%d]", key, address, port);
            // TLS is set up again on every connect while it is enabled, so a certificate choice
            // flipped by onErrorImpl applies on the next attempt. A pre-made socket from the
            // adapter is used when one exists for this key.
            boolean isOpenTls = CloudAppClient.isEnableScreenShotTls();
            if (isOpenTls) {
                openTls();
            }

            String uri = (isOpenTls ? "wss://" : "ws://") + address + ":" + port;
            Log.info(TAG, " open url " + uri);
            Socket socket = AliWyCloudAdapter.getInstance().getAliGwWssSocket(key);
            if (null != socket) {
                super.open(socket, uri, params);
            } else {
                super.open(uri, params);
            }

            try {
                // Waits at most 200 ms for onOpenImpl to notify. It returns either way, and the
                // open may still finish later.
                synchronized (connectLock) {
                    connectLock.wait(200);
                }
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();
            }
        }

        public void disconnect() {
            this.close(500L);
        }

        @Override
        public void onOpenImpl() {
            super.onOpenImpl();
            synchronized (connectLock) {
                connectLock.notify();
            }
            Log.info(TAG, "websock[%s] connected, send first screenshot msg", deviceKey + ", isGroupControl " + groupControl);
            handler.sendMessage(Message.obtain(null, MSG_SCREEN_SHOT, 1, 1, deviceKey));
            if (groupControl) {
                openGroupControlChannel();
            }
        }

        @Override
        public void onCloseImpl(int errorCode, String msg) {
            Log.info(TAG, "onCloseImpl[%d:%s]", errorCode, msg);
            // A close code of 4000 stops reconnects for all devices and reports an auth failure
            // that uses deviceKey as its reason text. A disconnect notice is posted in every case,
            // after the auth failure when there is one.
            if (4000 == errorCode) {
                kickedOut = true;
                handler.sendMessage(Message.obtain(null, MSG_AUTH_FAILED, deviceKey));
            }
            handler.sendMessage(Message.obtain(null, MSG_DEVICE_DISCONNECT, deviceKey));
        }

        private void openTls() {
            try {
                Log.info(TAG, "== openTLS == useOldCert:" + useOldCert);
                enableTls(JniNative.getKeyStore(useOldCert), "keypassword");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorImpl(Exception ex) {
            super.onErrorImpl(ex);
            boolean result = false;
            // A certificate validation failure switches to the other certificate for the next attempt
            if ((ex instanceof SSLHandshakeException) && ex.getMessage().contains("CertPathValidatorException")) {
                useOldCert = !useOldCert;
                result = true;
            }
            if (!result) {
                lastFailTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onMessageImpl(ByteBuffer data) {
            if (data.remaining() < 4) {
                return;
            }
            int type = data.getInt();
            if (204 == type) {
                SpeedTest.instance().onSpeedTestResult(deviceKey, data);
                return;
            }
            int len = data.remaining();
            if (len > 0) {
                if (frameBuffer.length < len) {
                    frameBuffer = new byte[len];
                }
                data.get(frameBuffer, 0, len);
            }
            if (203 == type) {
                updateScreenShot(deviceKey, frameBuffer, len);
            }
        }

        @Override
        public void onMessageImpl(JSONObject msg) {
            Log.info(TAG, "onMessageImpl:" + msg.toString());
            String action = msg.optString("action");
            if ("maintenance".equals(action) ||
                    "_cp_installedApps".equals(action) ||
                    "_cp_uninstallApp".equals(action) ||
                    "_cp_installApp".equals(action)) {
                CloudAppClientInternal.actionMessage(msg.toString());
            }
        }
    }
}
