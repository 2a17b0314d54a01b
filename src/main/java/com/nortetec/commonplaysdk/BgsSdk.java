/*
 * Drives one play engine, PlaySdkManager, per BgsSdk instance. The static preLoad sets a
 * process-wide flag once the engine's init reports 0, and initPhone refuses to build a session
 * until then. initPhone keeps the view, callback and timeouts and creates the manager; startPhone
 * passes the token and a fresh Listener to setParams, then applies the timeouts, reports the lines
 * and starts. stopPhone clears the manager field, so later controls do nothing and the
 * int-returning ones answer ERR_NO_SESSION. Listener relays engine events to the callback and
 * turns every failure into one onConnectFail or onDisconnected.
 */
package com.nortetec.commonplaysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.baidu.armvm.api.SdkView;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayer;
import com.nortetec.play.PlaySdkManager;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The cloud phone SDK as the app drives it: preLoad once per process, then per session initPhone
 * with the view and callback, startPhone with the session's server token (the play info the
 * engine connects with), the controls, and stopPhone. Each call goes to the play engine,
 * PlaySdkManager; its listener events reach the BgsSdkCallback.
 */
public class BgsSdk {
    private static final String TAG = "BgsSdk";
    /** initPhone without a view. */
    public static final int ERR_NO_VIEW = 20001;
    /** initPhone before a successful preLoad. */
    public static final int ERR_NOT_PRELOADED = 20002;
    /** A call that needs a session before initPhone succeeded. */
    public static final int ERR_NO_SESSION = -2;

    /**
     * volatile so the write made in the init result callback is visible to initPhone on its own
     * thread; it is set only on success and never cleared.
     */
    private static volatile boolean sPreloaded = false;

    /**
     * May be null; initPhone then takes the context from the view.
     */
    private final Activity activity;
    private PlaySdkManager manager;
    private SdkView sdkView;
    private BgsSdkCallback callback;
    /**
     * Both timeouts are read in initPhone and used only by the next startPhone; 0 means none was
     * given.
     */
    private long foregroundTimeOut;
    private long backgroundTimeOut;

    public BgsSdk(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the play runtime; "preLoadListener" (PreLoadListener) gets the result. A repeated call
     * after success answers 0 at once.
     */
    public static void preLoad(Application application, Map<String, Object> config) {
        // A null config, or a value that is not a PreLoadListener, leaves only sPreloaded to show
        // the result.
        Object listener = config == null ? null : config.get("preLoadListener");
        File logDir = new File(application.getFilesDir(), "bgs_log");
        // Only result 0 marks the runtime loaded, so after a failure preLoad can be called again.
        PlaySdkManager.init(application, null, 0, Boolean.FALSE, (res, message) -> {
            if (res == 0) {
                sPreloaded = true;
            }
            if (listener instanceof PreLoadListener) {
                ((PreLoadListener) listener).onPreLoad(res, message);
            }
        }, null, null, null, Process.is64Bit(), logDir.getAbsolutePath(), false);
    }

    /**
     * Prepares a session on "sdkView" (SdkView) reporting to "sdkCallback" (BgsSdkCallback):
     * stream size and rate ("width", "height", "bitrate", "fps"), SDK camera and microphone
     * capture ("useSdkCollectVideo", "useSdkCollectAudio"), rotation ("notScreenRotation",
     * "gameScreenRotate") and idle timeouts in ms ("foregroundTimeOut", "backgroundTimeOut").
     * A running session is stopped first. Ends in onInitSuccess or onInitFail.
     */
    public void initPhone(Map<String, Object> params) {
        // params must not be null; get on a null map throws before any callback runs.
        Object cb = params.get("sdkCallback");
        Object view = params.get("sdkView");
        // stopPhone runs while callback still holds the previous session's callback, so the old
        // owner gets onStopped before the new callback is stored.
        if (manager != null) {
            stopPhone();
        }
        // A value of any other type leaves callback null, and every later event of this session is
        // then dropped.
        callback = cb instanceof BgsSdkCallback ? (BgsSdkCallback) cb : null;
        // instanceof is false for null too, so a missing key and a wrong type both fail with
        // ERR_NO_VIEW.
        if (!(view instanceof SdkView)) {
            if (callback != null) {
                callback.onInitFail(ERR_NO_VIEW, "sdkView is missing");
            }
            return;
        }
        if (!sPreloaded) {
            if (callback != null) {
                callback.onInitFail(ERR_NOT_PRELOADED, "preLoad has not succeeded");
            }
            return;
        }
        sdkView = (SdkView) view;
        SWLog.writeInfo(TAG, "initPhone uuid: " + params.get("uuid"));
        Context context = activity != null ? activity : sdkView.getContext();
        manager = new PlaySdkManager(context);
        // bool accepts only a real Boolean true; the string "true" reads as false.
        manager.setNotScreenRotation(bool(params.get("notScreenRotation")));
        manager.setGameScreenRotate(bool(params.get("gameScreenRotate")));
        manager.setUseSdkCollectVideo(bool(params.get("useSdkCollectVideo")));
        manager.setUseSdkCollectAudio(bool(params.get("useSdkCollectAudio")));
        // Applied only when both sizes are Integer; a missing bitrate or fps becomes 0. For
        // example width 1280, height 720 and no bitrate give setStreamConfig(1280, 720, 0, 0).
        if (params.get("width") instanceof Integer && params.get("height") instanceof Integer) {
            manager.setStreamConfig(num(params.get("width")), num(params.get("height")), num(params.get("bitrate")),
                num(params.get("fps")));
        }
        // num truncates any Number to int: 30000L stays 30000, and 1500.9 becomes 1500.
        foregroundTimeOut = num(params.get("foregroundTimeOut"));
        backgroundTimeOut = num(params.get("backgroundTimeOut"));
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    /**
     * Connects the prepared session with the server token and starts the stream. A token the
     * engine rejects ends in onConnectFail with the engine's code.
     */
    public void startPhone(String serverToken) {
        // No manager means initPhone never succeeded or stopPhone has already run.
        if (manager == null) {
            if (callback != null) {
                callback.onConnectFail(ERR_NO_SESSION, "initPhone has not succeeded");
            }
            return;
        }
        // A new Listener for each start, so its connected and failed flags never carry over from
        // an earlier attempt.
        Listener listener = new Listener(callback);
        // Only 0 lets the session go on; any other code skips straight to the failure report
        // below.
        int ret = manager.setParams(serverToken, null, 0, 0, sdkView, listener);
        if (ret == 0) {
            // With both timeouts at 0 the engine is not called, and its own setting stays.
            if (foregroundTimeOut > 0 || backgroundTimeOut > 0) {
                manager.setNoOpsTimeOut(foregroundTimeOut, backgroundTimeOut);
            }
            if (callback != null) {
                // The line info goes out before start, so the app sees it even when start then
                // fails.
                callback.onBackupServer(manager.getSupportLineInfo());
            }
            // ret is reused, so a nonzero result from start takes the same failure path as one
            // from setParams.
            ret = manager.start();
        }
        if (ret != 0) {
            // Going through the listener means a failure the engine already reported on this
            // listener is not reported again, and before a connect it arrives as onConnectFail.
            listener.fail(ret, "start failed: " + ret);
        }
    }

    /** Ends the session and releases the engine; onStopped follows. */
    public void stopPhone() {
        if (manager == null) {
            return;
        }
        PlaySdkManager stopping = manager;
        // The field is cleared before stop and release, so a call arriving during the teardown
        // finds no session, and a second stopPhone returns at once.
        manager = null;
        stopping.stop();
        stopping.release();
        // Sent even when the session never connected.
        if (callback != null) {
            callback.onStopped();
        }
    }

    public void pause() {
        if (manager != null) {
            manager.pause();
        }
    }

    public void resume() {
        if (manager != null) {
            manager.resume();
        }
    }

    /** action -1 presses and releases, 0 presses, 1 releases keyCode on the device. */
    public void sendKeyEvent(int action, int keyCode) {
        if (manager != null) {
            manager.sendKeyEvent(action, keyCode);
        }
    }

    public int sendTransparentMsgReq(int type, String data, String binderService) {
        // -2 tells the caller there is no session, apart from whatever the engine returns.
        return manager == null ? ERR_NO_SESSION : manager.sendTransparentMsgReq(type, data, binderService);
    }

    public int sendSensorData(int type, float[] values) {
        return manager == null ? ERR_NO_SESSION : manager.sendSensorData(type, values);
    }

    public void setStreamConfig(int width, int height, int bitrate, int fps) {
        if (manager != null) {
            manager.setStreamConfig(width, height, bitrate, fps);
        }
    }

    public void copyToRemote(byte[] value, boolean paste) {
        if (manager != null) {
            manager.copyToRemote(value, paste);
        }
    }

    /** true plays the device's audio, false mutes it. */
    public void audioPauseOrResume(boolean resume) {
        if (manager != null) {
            manager.audioPauseOrResume(resume);
        }
    }

    public void setUseSdkCollectVideo(boolean use) {
        if (manager != null) {
            manager.setUseSdkCollectVideo(use);
        }
    }

    public void setUseSdkCollectAudio(boolean use) {
        if (manager != null) {
            manager.setUseSdkCollectAudio(use);
        }
    }

    public void setRemoteKeyboardActive(boolean active) {
        if (manager != null) {
            manager.setRemoteKeyboardActive(active);
        }
    }

    private static boolean bool(Object value) {
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * A value that is not a Number, such as the string "720", gives 0.
     */
    private static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * The engine's listener, turned into BgsSdkCallback events. A disconnect before the session
     * connected is a failed connect; one failure is reported once.
     */
    private static class Listener extends SWDataSourceListener {
        private final BgsSdkCallback cb;
        /**
         * Written under the listener's lock, in onConnected, and read in fail, so fail reports a
         * disconnect only after onConnected has run.
         */
        private boolean connected = false;
        private boolean failed = false;

        Listener(BgsSdkCallback cb) {
            this.cb = cb;
        }

        synchronized void fail(int code, String msg) {
            // Once failed is set it stays set, so later disconnects are ignored; without a
            // callback nothing is reported and the flag stays unset.
            if (failed || cb == null) {
                return;
            }
            failed = true;
            // Example: after onConnected, a disconnect with reason 5 gives onDisconnected(5);
            // without a connect it gives onConnectFail(5, "disconnected: 5").
            if (connected) {
                cb.onDisconnected(code);
            } else {
                cb.onConnectFail(code, msg);
            }
        }

        @Override
        public synchronized void onConnected() {
            connected = true;
            if (cb != null) {
                cb.onConnectSuccess();
            }
        }

        @Override
        public void onDisconnected(boolean isDeviceException, int reason) {
            // isDeviceException is not passed on; the reason code goes through fail and is
            // reported only once.
            fail(reason, "disconnected: " + reason);
        }

        @Override
        public void onReconnecting(int maxRetryTime, int retryTime) {
            // Only the current retry count reaches the app; maxRetryTime is dropped.
            if (cb != null) {
                cb.onReconnecting(retryTime);
            }
        }

        @Override
        public void onRenderedFirstFrame(SWPlayer mediaPlayer, int width, int height) {
            if (cb != null) {
                cb.onRenderedFirstFrame(width, height);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (cb != null) {
                cb.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onScreenRotation(int screenRotation) {
            if (cb != null) {
                cb.onScreenRotation(screenRotation);
            }
        }

        @Override
        public void onScreenRotation(SWPlayer videoPlayer, int screenRotation) {
            // The overload with a player goes through the plain one, so both engine variants end
            // in the same callback.
            onScreenRotation(screenRotation);
        }

        @Override
        public void onStreamingProtocol(int protocol) {
            if (cb != null) {
                cb.onStreamingProtocol(protocol);
            }
        }

        @Override
        public void onDecodeVideoType(int decodeVideoType) {
            if (cb != null) {
                cb.onDecodeVideoType(decodeVideoType);
            }
        }

        @Override
        public void onPlayInfo(String msg) {
            if (cb != null) {
                cb.onPlayInfo(msg);
            }
        }

        @Override
        public void onControlVideo(int state, int width) {
            if (cb != null) {
                cb.onControlVideo(state, width);
            }
        }

        @Override
        public void onKeyboardType(int type) {
            if (cb != null) {
                cb.onKeyboardType(type);
            }
        }

        @Override
        public void onRemoteKeyboardActive(int active) {
            if (cb != null) {
                // Only 1 maps to true; any other value reports the remote keyboard as inactive.
                cb.onRemoteKeyboardActive(active == 1);
            }
        }

        @Override
        public void onNavBarState(int state) {
            if (cb != null) {
                cb.onNavBarState(state);
            }
        }

        @Override
        public void onOutputBright(float bright) {
            if (cb != null) {
                cb.onOutputBright(bright);
            }
        }

        @Override
        public void onCopyFromRemote(String data) {
            if (cb != null) {
                // Text copied on the device reaches the app as onOutputClipper.
                cb.onOutputClipper(data);
            }
        }

        @Override
        public void onRequestPermission(String permissionType) {
            if (cb != null) {
                cb.onRequestPermission(permissionType);
            }
        }

        @Override
        public void onSensorInput(int sensorId, int data, String userId) {
            if (cb != null) {
                cb.onSensorInput(sensorId, data, userId);
            }
        }

        @Override
        public void onCloudAppEvent(int first, int second) {
            if (cb != null) {
                cb.onCloudAppEvent(first, second);
            }
        }

        @Override
        public void onCloudNotify(int actionType, String msg) {
            if (cb != null) {
                cb.onCloudNotify(actionType, msg);
            }
        }

        @Override
        public void onTelphoneCall(String name) {
            if (cb != null) {
                cb.onTelphoneCall(name);
            }
        }

        @Override
        public void onGameScreenshots(String imgType, byte[] dataByte) {
            if (cb != null) {
                cb.onGameScreenshots(imgType, dataByte);
            }
        }

        @Override
        public void onGameVideo(String fileUrl, String videoType, int duration) {
            if (cb != null) {
                cb.onGameVideo(fileUrl, videoType, duration);
            }
        }

        @Override
        public void onTransparentMsg(int subType, String data, String userId) {
            if (cb != null) {
                cb.onTransparentMsg(subType, data, userId);
            }
        }

        @Override
        public void onTransparentMsgFail(int subType, String data, String userId) {
            if (cb != null) {
                cb.onTransparentMsgFail(subType, data, userId);
            }
        }

        @Override
        public void onSupportMsgEncryptTypes(List<Integer> list) {
            // The list is handed on as received from the engine.
            if (cb != null) {
                cb.onSupportMsgEncryptTypes(list);
            }
        }
    }
}
