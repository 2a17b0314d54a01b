/*
 * Declares what the SDK needs from a player library: launching and controlling play, feeding
 * frames and streams, configuration and profiles, control rights and input events. It hands out
 * the single implementation, an AcsPlayerAdapter, through a lazily created holder. Everything
 * except that accessor is abstract and left to the adapter.
 */
package com.cylara.acsdk.adapter;

import android.os.Handler;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;

import org.json.JSONObject;

/**
 * What the SDK asks of a player library; {@link #getInstance()} is the one in use, the ACS
 * player ({@link AcsPlayerAdapter}).
 */
public abstract class BasePlayer {

    /**
     * The nested class is loaded, and the adapter created, only on the first getInstance call.
     * Class initialisation makes that creation happen once, even with concurrent callers.
     */
    private static final class Holder {
        static final AcsPlayerAdapter INSTANCE = new AcsPlayerAdapter();
    }

    /**
     * Every caller gets the same adapter. The return type is the concrete class, not BasePlayer.
     */
    public static AcsPlayerAdapter getInstance() {
        return Holder.INSTANCE;
    }

    public abstract Slot getSlotInfo();

    public abstract void init();

    public abstract void deinit();

    public abstract String getSdkName();

    public abstract boolean launch(JSONObject config, Handler input);

    public abstract boolean pause(boolean mode, int index);

    public abstract void stop(int index, String path);

    public abstract void quit();

    public abstract int sendFrame(int index, FrameSample sample);

    public abstract int sendStream(int index, StreamSample sample);

    public abstract int openMicrophone(MediaInfo mediaInfo);

    public abstract int openCamera(int trackIndex, MediaInfo mediaInfo);

    public abstract void setCtrlCallback(AcsPlayer.CtrlCallback listener);

    public abstract void setPlayCallback(AcsPlayer.PlayCallback callback);

    public abstract void setRecordCallback(AcsPlayer.RecordCallback callback);

    /**
     * AdapterConfig.setPlayerMode writes the chosen protocol mode through this method under the
     * key "playerMode", after storing it in its own field.
     */
    public abstract void setConfig(String key, Object value);

    public abstract Object getConfig(String key);

    public abstract MediaInfo readProfile(int index);

    public abstract void requestProfile(int size);

    public abstract void setProfileGroup(int trackIdx, int types);

    public abstract void updatePlayTracks(int trackIndex);

    public abstract void requestIframe();

    public abstract void notifyFirstFrame();

    public abstract void setWndSize(int width, int height);

    public abstract void setTrackFrameAspect(int trackMask, int opts);

    public abstract void updateTrackPerf(int trackMask, AcsStatistic.AcsPerf perf, int value);

    public abstract void setTrackPerf(int trackMask, AcsStatistic.AcsPerf perf, int value);

    public abstract void setPerf(AcsStatistic.AcsPerf perf, int value);

    public abstract void sendRequest(JSONObject request);

    public abstract int submitFile(int track, String inBuffer, String url, int param);

    public abstract void acquireCtrl();

    public abstract void transferAdmin(boolean enabled);

    public abstract void grantCtrl(int[] userIds);

    public abstract void kickOut(int[] userIds);

    public abstract void handleInputEvent(AcsInput.GeneralSample sample);

    public abstract void handleKeyEvent(AcsInput.KeySample sample);

    public abstract void handleTextInput(String text);

    public abstract void handleSensorEvent(AcsInput.SensorSample sample);

    public abstract void handleTouchEvent(AcsInput.TouchSample sample);
}
