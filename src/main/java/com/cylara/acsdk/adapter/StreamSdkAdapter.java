/*
 * Declares the abstract operations of a streaming session, from media setup and frame writes to
 * input forwarding, callbacks and statistics, and holds the single StreamSdkImpl that backs them.
 * getInstance hands that object out only after setFeature(0), while stop and pauseAll reach it
 * through Holder directly. The stored feature value decides which media types reset sets and which
 * profile apply sets on StreamSdkMedia.
 */
package com.cylara.acsdk.adapter;

import android.os.Handler;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.StreamSdkMedia;

import org.json.JSONObject;

public abstract class StreamSdkAdapter {

    public abstract void init();

    public abstract String getVersion();
    public abstract void open();
    public abstract void close();
    public abstract int writeFrame(int id, FrameSample frame);
    public abstract int setMediaInfo(int id, MediaInfo extra);
    public abstract int writeSample(int id, StreamSample sample);
    public abstract int addStream(int id, String name, String coder, int kbps);
    public abstract int addMedia(MediaInfo mediaInfo);
    public abstract MediaInfo getMediaInfo(int mediaType);
    public abstract Object getProperty(String pid);
    public abstract void flush();
    public abstract void setState(int id, int state);
    public abstract void report(int id, AcsStatistic.AcsPerf perf, int val);
    public abstract void setString(int topic, String str);
    public abstract void setEnabled(boolean enable);

    public abstract void setCtrlCallback(AcsPlayer.CtrlCallback ctrlCallback);
    public abstract void setPlayCallback(AcsPlayer.PlayCallback playCallback);
    public abstract void setRecordCallback(AcsPlayer.RecordCallback recordCallback);

    public abstract void sendGeneral(AcsInput.GeneralSample gs);
    public abstract void sendKey(AcsInput.KeySample event);
    public abstract void sendSensor(AcsInput.SensorSample data);
    public abstract void sendTouch(AcsInput.TouchSample event);

    public abstract void report(AcsStatistic.AcsPerf perf, int value);
    public abstract void setProperty(String pid, Object data);

    public abstract void sendJson(JSONObject json);

    public abstract boolean sendJson(JSONObject json, Handler handler);

    public abstract boolean setEnabled(boolean enable, int type);

    public abstract void setRect(int left, int top);
    public abstract void setVolume(int volumel);

    public abstract Slot getSlot();

    public abstract void clear();

    public abstract void clear(int mediaType);

    public abstract void update(int mediaType, int sd);

    public abstract void update(int mediaType, AcsStatistic.AcsPerf cmd, int val);

    public abstract void update(String s);

    public abstract void update(int[] videos);

    public abstract void setArray(int[] values);

    public abstract void pause();

    /**
     * Holds the single StreamSdkImpl; by Java class-initialization rules it is built on the first
     * access to Holder.INSTANCE, not when StreamSdkAdapter loads.
     */
    public static class Holder {
        public static final StreamSdkAdapter INSTANCE = new StreamSdkImpl();
    }

    /**
     * Null until setFeature(0) runs, and set back to null by any other feature value.
     */
    private static StreamSdkAdapter instance;
    /**
     * Read by reset and apply; it starts at 0, which sends both to their last branch.
     */
    private static int feature;

    /**
     * Flushes the held implementation, creating it first if Holder has not been touched yet;
     * synchronized on the class together with pauseAll.
     */
    public static final synchronized void stop() {
        Holder.INSTANCE.flush();
    }

    public static final synchronized void pauseAll() {
        Holder.INSTANCE.pause();
    }

    // Only feature 0 is supported; any other value clears the instance and fails.
    public static final void setFeature(int feature) {
        // Stored before the check, so a rejected value such as 1 or 2 stays in feature and steers
        // later reset and apply calls even though the exception leaves instance null.
        StreamSdkAdapter.feature = feature;

        if (feature == 0) {
            instance = Holder.INSTANCE;
        } else {
            instance = null;
            throw new RuntimeException("Invalid Feature");
        }
    }

    /**
     * Picks the primary and secondary media types from feature; any value other than 1 or 2,
     * including the starting 0, takes the final pair.
     */
    public static void reset() {
        if (feature == 1) {
            StreamSdkMedia.setPrimaryType(203);
            StreamSdkMedia.setSecondaryType(204);
        } else if (feature == 2) {
            StreamSdkMedia.setPrimaryType(205);
            StreamSdkMedia.setSecondaryType(204);
        } else {
            StreamSdkMedia.setPrimaryType(200);
            StreamSdkMedia.setSecondaryType(201);
        }
    }

    /**
     * For feature 0 the id chooses the profile: apply(101) sets 108 and apply(7) sets 100;
     * features 1 and 2 ignore id.
     */
    public static void apply(int id) {
        if (feature == 1) {
            StreamSdkMedia.setProfile(108);
        } else if (feature == 2) {
            StreamSdkMedia.setProfile(105);
        } else {
            StreamSdkMedia.setProfile(id == 101 ? 108 : 100);
        }
    }

    /**
     * Returns null unless the latest setFeature call passed 0.
     */
    public static final StreamSdkAdapter getInstance() {
        return instance;
    }
}
