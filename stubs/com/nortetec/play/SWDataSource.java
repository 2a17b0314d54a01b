/*
 * Stand-in for the Baidu ARM cloud phone play SDK's TCP data source, whose transport lives in the
 * vendor's native library (libmci, not served by any registry) and talks to the vendor's cloud
 * phone servers. It takes the control address of the chosen mode from the play info, "connects"
 * on start (reports onConnected) and writes every request it would send to the device as one
 * SDK log line, tag "SWDataSource": "id:<player id> -> <request>". Requests made before start are
 * sent once connected; after stop they return -1. No video or audio arrives, so the player's
 * no-video watchdog ends a session that is left running.
 */
package com.nortetec.play;

import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SWDataSource extends DataSource {
    private static final String TAG = "SWDataSource";
    /** Mime type of the video stream being decoded. */
    public static volatile String sDecodeMimeType = "video/avc";

    protected SWDataSourceListener listener;
    private volatile boolean hasControlPermission = true;
    private volatile boolean reconnectable = true;
    private int videoLevel = -1;
    private boolean stopped = false;
    private final List<String> pending = new ArrayList<>();

    public SWDataSource(int id, SWDataSourceListener listener) {
        this.mId = id;
        this.listener = listener;
    }

    public void setPlayParams(SWPlayInfo info, String packageName, int apiLevel, int useSSL,
                              SWPlayInfo.VideoLevel level) {
        mSwPlayInfo = info;
        mProtocolType = info == null ? null : info.getWebrtcMode();
        JSONObject control = info == null ? null : info.getControlInfo(mProtocolType);
        if (control != null) {
            controlIp = control.optString("ip", "");
            controlPort = control.optInt("port", 0);
        }
        SWLog.writeInfo(TAG, "id:" + mId + " params mode=" + mProtocolType + " package=" + packageName + " api=" + apiLevel
            + " ssl=" + useSSL);
    }

    protected int send(String request) {
        if (!started) {
            if (stopped) {
                return -1;
            }
            pending.add(request);
            return 0;
        }
        SWLog.writeInfo(TAG, "id:" + mId + " -> " + request);
        return 0;
    }

    @Override
    protected int start() {
        if (TextUtils.isEmpty(controlIp) || controlPort <= 0) {
            return -1;
        }
        started = true;
        send("connect " + mProtocolType + " " + controlIp + ":" + controlPort);
        for (String request : pending) {
            send(request);
        }
        pending.clear();
        if (listener != null) {
            listener.onConnected();
        }
        return 0;
    }

    @Override
    protected void stop() {
        send("disconnect");
        started = false;
        stopped = true;
    }

    /**
     * A transport failure: recorded in the session state and, unless the engine absorbs it (by a
     * reconnect), reported to the listener as a disconnect.
     */
    @Override
    protected void handleDisconnect(int code, String message) {
        send("close " + code + " " + message);
        started = false;
        if (commonStates != null) {
            commonStates.setErrCode(code);
            commonStates.setLastErrTime(System.currentTimeMillis());
        }
        boolean report = internalListener == null || internalListener.errCodeNotify(code);
        if (report && commonStates != null && !commonStates.isReportErrCode()) {
            commonStates.setReportErrCode(true);
            if (listener != null) {
                listener.onDisconnected(false, code);
            }
        }
    }

    @Override
    public int requestReconnect() {
        if (listener != null) {
            listener.onReconnecting(1, 1);
        }
        stop();
        return start();
    }

    public boolean getHasControlPermission() {
        return hasControlPermission;
    }

    @Override
    public int sendControlGrant(boolean agree) {
        return send("controlGrant " + agree);
    }

    public int acquireSensorControl(int on) {
        return send("acquireSensorControl " + on);
    }

    @Override
    public int currentControlMode() {
        return started ? 1 : -1;
    }

    @Override
    public int keepLive() {
        return send("keepLive");
    }

    @Override
    public int aAVTransReq(int state) {
        return send("avTrans " + state);
    }

    @Override
    public void audioPauseOrResume(boolean resume) {
        send("audio " + (resume ? "resume" : "pause"));
    }

    @Override
    public void pause() {
        send("pause");
    }

    @Override
    public void resume() {
        send("resume");
    }

    @Override
    protected void resetTime(boolean reset) {
        send("resetTime " + reset);
    }

    @Override
    public void requestTimeStamp(boolean isAudio, boolean isVideo) {
        send("timeStamp audio=" + isAudio + " video=" + isVideo);
    }

    @Override
    public void saveVideo(String savePath) {
        send("saveVideo " + savePath);
    }

    @Override
    public int screenCast(int on) {
        return send("screenCast " + on);
    }

    @Override
    public int screenSharing(int on) {
        return send("screenSharing " + on);
    }

    @Override
    public int requestBack() {
        return send("back");
    }

    @Override
    public int requestHome() {
        return send("home");
    }

    @Override
    public int requestMenu() {
        return send("menu");
    }

    @Override
    public int sendKeyEvent(int action, int keyCode) {
        return send("key " + action + " " + keyCode);
    }

    @Override
    public int sendKeyboardType(int type) {
        return send("keyboardType " + type);
    }

    @Override
    public int sendInputString(byte[] buf) {
        return send("input " + Arrays.toString(buf));
    }

    @Override
    public int copyToRemote(byte[] data, boolean copy) {
        return send("clipboard " + copy + " " + Arrays.toString(data));
    }

    @Override
    public int sendTransparentMsgReq(int type, String data, String binderService) {
        return send("transparent " + type + " " + binderService + " " + data);
    }

    @Override
    public int sendTransparentMsgReq(int type, byte[] data, String binderService) {
        return send("transparent " + type + " " + binderService + " " + Arrays.toString(data));
    }

    public int sendTransparentMsgReq(int type, String data, String binderService, int innerType) {
        return send("transparent " + type + "/" + innerType + " " + binderService + " " + data);
    }

    @Override
    public int sendAudio(int frameType, byte[] audio) {
        return send("audio " + frameType + " " + audio.length);
    }

    @Override
    public int sendVideo(int frameType, byte[] video) {
        return send("video " + frameType + " " + video.length);
    }

    @Override
    public int sendInputAccelerometer(float x, float y, float z) {
        return send("accelerometer " + x + " " + y + " " + z);
    }

    @Override
    public int sendInputGyro(float x, float y, float z) {
        return send("gyro " + x + " " + y + " " + z);
    }

    @Override
    public int sendInputGravity(float x, float y, float z) {
        return send("gravity " + x + " " + y + " " + z);
    }

    @Override
    public int sendInputMagnetometer(float x, float y, float z) {
        return send("magnetometer " + x + " " + y + " " + z);
    }

    @Override
    public int sendInputCompass(float x, float y, float z) {
        return send("compass " + x + " " + y + " " + z);
    }

    @Override
    public int sendInputAltimeter(float relativeAltitude, float altitude) {
        return send("altimeter " + relativeAltitude + " " + altitude);
    }

    @Override
    public int sendInputStepCount(float x) {
        return send("stepCount " + x);
    }

    @Override
    public int sendInputStepDetector(float x) {
        return send("stepDetector " + x);
    }

    @Override
    public int sendInputProximity(float distance) {
        return send("proximity " + distance);
    }

    @Override
    public int sendInputLight(float light) {
        return send("light " + light);
    }

    @Override
    public int sendInputTemperature(float temperature) {
        return send("temperature " + temperature);
    }

    @Override
    public int sendInputPressure(float pressure) {
        return send("pressure " + pressure);
    }

    @Override
    public int sendInputLocation(float longitude, float latitude, float altitude, float floor, float horizontalAccuracy,
                                 float verticalAccuracy, float speed, float direction, String timeStamp) {
        return send("location " + longitude + " " + latitude + " " + altitude + " " + floor + " " + speed + " "
            + direction + " " + timeStamp);
    }

    @Override
    public int sendInputGameController(int index, int pressed, int buttons, int a, int b, int lx, int ly, int rx, int ry) {
        return send("joystick " + index + " " + pressed + " " + buttons + " " + lx + " " + ly + " " + rx + " " + ry);
    }

    @Override
    public int setNavBarState(int state) {
        return send("navBar " + state);
    }

    public void setRemoteKeyboardActive(int active) {
        send("remoteKeyboard " + active);
    }

    @Override
    public void setReconnectable(boolean enable) {
        reconnectable = enable;
    }

    @Override
    protected void setNoOpsTimeOut(long foreground, long background) {
        send("noOpsTimeout " + foreground + " " + background);
    }

    @Override
    public int setSessionId(String sessionId) {
        return send("sessionId " + sessionId);
    }

    @Override
    public void setExtraData(int type, String value) {
        send("extra " + type + " " + value);
    }

    @Override
    public void setFixedResolution(boolean enable) {
        send("fixedResolution " + enable);
    }

    public void setControlBitrate(int on) {
        send("controlBitrate " + on);
    }

    public void setBusinessType(int type) {
        send("businessType " + type);
    }

    public void setInstanceType(int type) {
        send("instanceType " + type);
    }

    public void setAutoControlVideoQuality(int auto) {
        send("autoVideoQuality " + auto);
    }

    @Override
    public void setDiscardVideoFrameNum(int number) {
        send("discardVideoFrames " + number);
    }

    @Override
    public int getVideoLevel() {
        return videoLevel;
    }

    @Override
    public int setVideoLevel(int level) {
        videoLevel = level;
        return send("videoLevel " + level);
    }

    @Override
    public int setVideoLevel(int encodeType, int level, int width, int height, int videoQuality, int bitrate, int maxFps) {
        videoLevel = level;
        return send("videoLevel " + level + " " + width + "x" + height + " q" + videoQuality + " " + bitrate + "bps "
            + maxFps + "fps codec" + encodeType);
    }

    @Override
    public int setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
        return send("videoLevels " + (levels == null ? 0 : levels.length));
    }
}
