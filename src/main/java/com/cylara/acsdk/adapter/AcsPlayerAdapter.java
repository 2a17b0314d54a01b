/*
 * Implements the BasePlayer operations by forwarding each call to native entry points, mostly
 * static methods on AcsPlayer, and also AcsInputEx, AcsConfigEx, AcsConfig and AcsStatistic. Init,
 * deinit and the control, play and record callback setters go through one AcsPlayer instance owned
 * by the adapter. Configuration goes through a key switch: only "inputIdle" reaches a native
 * setter, and every other key is stored through AcsConfigEx. Launch marks input as controllable
 * and verifies the socket type before it hands the serialized JSON config to native code.
 */
package com.cylara.acsdk.adapter;

import android.os.Handler;

import com.cylara.acsdk.SdkHelper;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;

import org.json.JSONObject;

public final class AcsPlayerAdapter extends BasePlayer {
    /**
     * Only init, deinit and the three callback setters act on this object; every other method
     * calls static natives or helpers and never touches it.
     */
    private final AcsPlayer player = new AcsPlayer();

    @Override
    public Slot getSlotInfo() {
        return AcsPlayer.nativeSlotinfo();
    }

    @Override
    public void deinit() {
        player.nativeDeinit();
    }

    @Override
    public int sendFrame(int index, FrameSample sample) {
        return 0;
    }

    @Override
    public int sendStream(int index, StreamSample sample) {
        return AcsPlayer.nativeSendStream(index, sample);
    }

    @Override
    public int openMicrophone(MediaInfo mediaInfo) {
        // The performance level is read from the SDK-wide microphone options on each call, so a
        // changed option applies from the next open.
        return AcsPlayer.nativeMicrophoneOpen(mediaInfo, SdkHelper.getConfig().getMicrophoneOptions().perfLevel);
    }

    @Override
    public int openCamera(int trackIndex, MediaInfo mediaInfo) {
        // Same pattern as the microphone: the camera perfLevel is read from the current SDK config
        // on each open.
        return AcsPlayer.nativeCameraOpen(trackIndex, mediaInfo, SdkHelper.getConfig().getCameraOptions().perfLevel);
    }

    @Override
    public void setCtrlCallback(AcsPlayer.CtrlCallback listener) {
        player.setCtrlCallback(listener);
    }

    @Override
    public void setConfig(String key, Object value) {
        // Only "inputIdle" is intercepted, and its value must be an Integer: the unboxing cast
        // throws ClassCastException for any other type and NullPointerException for null. A null
        // key also throws, from the string switch. Every other key, including those written by
        // PlayerSettings, goes to AcsConfigEx.
        switch (key) {
            default:
                AcsConfigEx.setValue(key, value);
                break;
            case "inputIdle":
                AcsPlayer.nativeSetInputIdle((int) value);
                break;
        }
    }

    @Override
    public Object getConfig(String key) {
        // Every key is read from AcsConfigEx, "inputIdle" included, while the setter above sends
        // that key straight to native code.
        switch (key) {
            default:
                return AcsConfigEx.getValue(key);
        }
    }

    @Override
    public MediaInfo readProfile(int index) {
        return AcsConfig.nativeReadProfile(index);
    }

    @Override
    public String getSdkName() {
        return "ACSDK";
    }

    @Override
    public void init() {
        player.nativeInit();
    }

    @Override
    public void requestIframe() {
        AcsPlayer.nativeRequestIframe();
    }

    @Override
    public void acquireCtrl() {
        AcsPlayer.nativeRoomAcquireCtrl();
    }

    @Override
    public void transferAdmin(boolean enabled) {
        AcsPlayer.nativeRoomTransferAdmin(enabled);
    }

    @Override
    public void grantCtrl(int[] userIds) {
        AcsPlayer.nativeRoomGrantCtrl(userIds);
    }

    @Override
    public boolean pause(boolean mode, int index) {
        return AcsPlayer.nativePause(mode, index);
    }

    @Override
    public void kickOut(int[] userIds) {
        AcsPlayer.nativeRoomKickOut(userIds);
    }

    @Override
    public void stop(int index, String path) {
        AcsPlayer.nativeStop(index, path);
    }

    @Override
    public void updatePlayTracks(int trackIndex) {
        AcsPlayer.nativeSetPlayTracks(trackIndex);
    }

    @Override
    public void setPlayCallback(AcsPlayer.PlayCallback callback) {
        player.setPlayCallback(callback);
    }

    @Override
    public int submitFile(int track, String inBuffer, String url, int param) {
        return AcsPlayer.nativeSubmitFile(track, inBuffer, url, param);
    }

    @Override
    public void notifyFirstFrame() {
        AcsPlayer.nativeNotifyFirstFrame();
    }

    @Override
    public boolean launch(JSONObject config, Handler input) {
        // Both preparation steps run before the config is serialized, so a null config throws
        // NullPointerException only after input control has already been enabled and the socket
        // type checked.
        AcsInputEx.setControllable(true);
        AcsConfigEx.nativeVerifySockType();
        return AcsPlayer.nativeLaunch(config.toString());
    }

    @Override
    public void setTrackFrameAspect(int trackMask, int opts) {
        AcsPlayer.nativeSetFrameAspect(trackMask, opts);
    }

    @Override
    public void updateTrackPerf(int trackMask, AcsStatistic.AcsPerf perf, int value) {
        AcsStatistic.updateTrackPerf(trackMask, perf, value);
    }

    @Override
    public void setTrackPerf(int trackMask, AcsStatistic.AcsPerf perf, int value) {
        AcsStatistic.setTrackPerf(trackMask, perf, value);
    }

    @Override
    public void setPerf(AcsStatistic.AcsPerf perf, int value) {
        AcsStatistic.setPerf(perf, value);
    }

    @Override
    public void sendRequest(JSONObject request) {
        // The request is passed as its JSON text.
        AcsPlayer.extend(request.toString());
    }

    @Override
    public void quit() {
        AcsPlayer.nativeQuit();
    }

    @Override
    public void requestProfile(int size) {
        AcsPlayer.nativeReqProfile(size);
    }

    @Override
    public void setWndSize(int width, int height) {
        AcsPlayer.nativeSetWndsize(width, height);
    }

    @Override
    public void setProfileGroup(int trackIdx, int types) {
        AcsPlayer.nativeSetProfileGroup(trackIdx, types);
    }

    @Override
    public void handleInputEvent(AcsInput.GeneralSample sample) {
        AcsInputEx.nativeHandleInputEvent(sample);
    }

    @Override
    public void handleKeyEvent(AcsInput.KeySample sample) {
        // The sample's modifiers are converted in place by its own native method first, so the key
        // handler receives the converted values.
        sample.nativeVk2HkModifies();
        AcsInputEx.nativeHandleKeyEvent(sample);
    }

    @Override
    public void handleTextInput(String route) {
        // Text is capped at 512 chars, so a 600-char string reaches native code as chars 0 to 511;
        // a null string throws NullPointerException here.
        if (route.length() > 512) {
            route = route.substring(0, 512);
        }
        AcsInputEx.nativeHandleTextInput(route);
    }

    @Override
    public void handleSensorEvent(AcsInput.SensorSample sample) {
        AcsInputEx.nativeHandleSensorEvent(sample);
    }

    @Override
    public void handleTouchEvent(AcsInput.TouchSample sample) {
        AcsInputEx.nativeHandleTouchEvent(sample);
    }

    @Override
    public void setRecordCallback(AcsPlayer.RecordCallback callback) {
        player.setRecordCallback(callback);
    }
}
