/*
 * Provides static accessors that turn typed settings into string-keyed setConfig and getConfig
 * calls on the shared player from getInstance. The int getters unbox the stored Object, so a
 * missing value throws NullPointerException and a non-Integer throws ClassCastException.
 * getLastCloudAspect is the one getter that tolerates both cases. buildRequest turns a launch
 * Bundle into JSON, adds the room id, pushes the runtime perf flags into config and saves the
 * device id to prefs.
 */
package com.cylara.acsdk.adapter;

import android.os.Bundle;

import com.cylara.acsdk.SdkConfig;
import com.cylara.acsdk.SdkHelper;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.utils.Log;

import org.json.JSONObject;

public abstract class PlayerSettings extends BasePlayer {
    public static void setInputIdle(int enabled) {
        // When the instance is AcsPlayerAdapter, this key goes to the native input-idle setter
        // instead of AcsConfigEx.
        getInstance().setConfig("inputIdle", enabled);
    }

    public static String getStreamConnStr() {
        return (String) getInstance().getConfig("streamConnStr");
    }

    public static String getProducerDetailStr() {
        return (String) getInstance().getConfig("producerDetailStr");
    }

    public static void setNetworkType(int type) {
        getInstance().setConfig("networkType", type);
    }

    public static void setDevType(String type) {
        getInstance().setConfig("devType", type);
    }

    public static String getConsumerDetailStr() {
        return (String) getInstance().getConfig("consumerDetailStr");
    }

    public static int getEnableVideoPerf() {
        // Unboxing throws NullPointerException if "enableVideoPerf" was never set.
        return (int) getInstance().getConfig("enableVideoPerf");
    }

    public static String getExtraUserAgent() {
        return (String) getInstance().getConfig("extraUserAgent");
    }

    private static void setEnableCtrlPerf(int enabled) {
        getInstance().setConfig("enableCtrlPerf", enabled);
    }

    public static int getFrameAspect() {
        return (int) getInstance().getConfig("frameAspect");
    }

    public static String getMixedVersion() {
        return (String) getInstance().getConfig("mixedVersion");
    }

    public static int getNetworkType() {
        return (int) getInstance().getConfig("networkType");
    }

    public static void setEnableVideoPerf(int enabled) {
        getInstance().setConfig("enableVideoPerf", enabled);
    }

    public static void setFrameAspect(int aspect) {
        getInstance().setConfig("frameAspect", aspect);
    }

    public static JSONObject buildRequest(Bundle input) {
        JSONObject o = new JSONObject();
        try {
            o = MediaHelper.bundleToJson(input, o);
            // The room id comes from "userDeviceShareRoomId"; if it is absent, putting null
            // removes the "roomId" key in org.json.
            o.put("roomId", input.getString("userDeviceShareRoomId"));
            SdkConfig.RuntimeFlags perf
                    = SdkHelper.getConfig().getRuntimeFlags();
            // A negative flag leaves that setting untouched; zero or above is written. For
            // example, ctrlPerf -1 skips the write and 0 writes 0.
            if (perf.ctrlPerf >= 0) {
                setEnableCtrlPerf(perf.ctrlPerf);
            }
            if (perf.audioPerf >= 0) {
                setEnableAudioPerf(perf.audioPerf);
            }
            if (perf.videoPerf >= 0) {
                setEnableVideoPerf(perf.videoPerf);
            }
            // An absent id is stored as an empty string; commit writes synchronously.
            String udid = input.getString("deviceId", "");
            SdkHelper.getPrefs()
                    .edit().putString("deviceId", udid).commit();
        } catch (Exception e) {
            Log.error("IPlayerEx", e.toString());
            e.printStackTrace();
        }
        return o;
    }

    public static void setMtu(int mtu) {
        getInstance().setConfig("mtu", mtu);
    }

    private static void setEnableAudioPerf(int enabled) {
        getInstance().setConfig("enableAudioPerf", enabled);
    }

    public static int getRecordTracks() {
        return (int) getInstance().getConfig("recordTracks");
    }

    public static void setExtraUserAgent(JSONObject extra) {
        getInstance().setConfig("extraUserAgent", extra);
    }

    public static int getPlayTracks() {
        return (int) getInstance().getConfig("playTracks");
    }

    public static void setPlayTracks(int flags) {
        // Play tracks are set through track 0's profile group, while getPlayTracks reads the
        // "playTracks" config key.
        getInstance().setProfileGroup(0, flags);
    }

    public static int getPeerDisplayRotation() {
        return (int) getInstance().getConfig("peerDisplayRotation");
    }

    public static String getBoxId() {
        return (String) getInstance().getConfig("boxid");
    }

    public static int applyRotation(MediaInfo mediaInfo) {
        // low byte: local orientation, second byte: peer display rotation
        mediaInfo.qmax = ((getPeerDisplayRotation() << 8) & 0xFF00)
                | (mediaInfo.orientation & 0xFF);
        return mediaInfo.qmax;
    }

    /** Idle time (ms) after which the cloud phone stops streaming to an untouched player. */
    public static void setIdleTimeout(int millis) {
        getInstance().setConfig("idleTimeout", millis);
    }

    public static void setLaunchMode(int mode) {
        getInstance().setConfig("launchMode", mode);
    }

    /** The frame aspect the cloud app last ran with (0 when unknown). */
    public static int getLastCloudAspect() {
        Object v = getInstance().getConfig("lastCloudAspect");
        // A missing or non-Integer value yields 0.
        return v instanceof Integer ? (Integer) v : 0;
    }

    /** Back to no idle timeout and the default launch mode. */
    public static void reset() {
        // Writes the idle timeout first, then the launch mode, both as 0.
        setIdleTimeout(0);
        setLaunchMode(0);
    }
}
