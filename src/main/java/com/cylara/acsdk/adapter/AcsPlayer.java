/*
 * Serves as the delegate that native code calls back into for control, playback, status and
 * recording events. Each event goes to one of three callback interfaces set through the setters.
 * initClasses runs the class-initialization calls for this class and the other SDK classes used
 * with native code. Playback, status and record callbacks run inside try/catch, so an exception is
 * logged instead of propagating to the native caller. The play callback is not null-checked, so
 * when it is unset the resulting NullPointerException is logged. Static native methods drive the
 * session (launch, pause, stop, profiles, room actions), and small guards such as setMtu and
 * extend wrap some of them.
 */
package com.cylara.acsdk.adapter;

import android.text.TextUtils;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.StatusHelper;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.utils.Log;

/**
 * The Acs Player Delegate, called back from native code
 */
public final class AcsPlayer {

    /**
     * Status payload passed to PlayCallback.onStatus. Code 33 carries a message in msg, and when
     * the high bit of value is set, a ping in its lower bits.
     */
    public static class AcsArgs {
        public int code;
        public int value;
        public Object data;
        public String msg;

        @Override
        public AcsArgs clone() {
            // Shallow copy: data still refers to the same object as the original.
            AcsArgs args = new AcsArgs();
            args.code = this.code;
            args.value = this.value;
            args.data = this.data;
            args.msg = this.msg;
            return args;
        }

        @Override
        public String toString() {
            // The format is code,value,data,msg; a null data or msg prints as null.
            return code + "," + value + "," + data + "," + msg; 
        }

        public static native void nativeClassInit();
    }

    public interface PlayCallback {
        void onInit(int channel, MediaInfo info);
        void onDeinit(int channel);
        void onProcess(int channel, StreamSample sample);
        void onStatus(int channel, int track, AcsArgs args);
    }

    public interface CtrlCallback {
        void onKeyEvent(AcsInput.KeySample key);
        void onTouchEvent(AcsInput.TouchSample touch);
    }

    public interface RecordCallback {
        void onInit(int channel, MediaInfo info);
        void onDeinit(int channel);
        void onStart(int channel);
    }

    /**
     * Indexed by the track argument of statusCallback: 0 maps to an empty label, 1 to a and 2 to
     * v.
     */
    private static final String[] TRACK_TYPES = {"", "a", "v"};

    private final long mNativeHandle;

    private CtrlCallback ctrlCallback;
    private PlayCallback playCallback;
    private RecordCallback recordCallback;

    public AcsPlayer() {
        mNativeHandle = 0L;
    }

    /**
     * AcsConfigEx.initClasses also initializes its two nested config classes.
     */
    public static void initClasses() {
        nativeClassInit();

        AcsArgs.nativeClassInit();
        AcsConfigEx.initClasses();

        AcsInput.initNative();
        AcsStatistic.initClasses();

        MediaInfo.nativeClassInit();
        MediaHelper.nativeClassInit();
        Slot.nativeClassInit();
        FrameSample.nativeClassInit();
        StreamSample.nativeClassInit();
    }

    public native void nativeInit();
    public native void nativeDeinit();

    /**
     * Control events are dropped when no CtrlCallback is set.
     */
    public void onKeyEvent(AcsInput.KeySample key) {
        if (ctrlCallback != null) {
            ctrlCallback.onKeyEvent(key);
        }
    }

    public void onTouchEvent(AcsInput.TouchSample touch) {
        if (ctrlCallback != null) {
            ctrlCallback.onTouchEvent(touch);
        }
    }

    public void inmediaInit(int channel, MediaInfo info) {
        try {
            playCallback.onInit(channel, info);
        } catch (Exception e) {
            Log.info("AcsPlayer", e.toString());
            e.printStackTrace();
        }
    }

    public void inmediaDeinit(int channel) {
        try {
            playCallback.onDeinit(channel);
        } catch (Exception e) {
            Log.info("AcsPlayer", e.toString());
            e.printStackTrace();
        }
    }

    public void inmediaProcess(int channel, StreamSample sample) {
        try {
            playCallback.onProcess(channel, sample);
        } catch (Exception e) {
            Log.info("AcsPlayer", e.toString());
            e.printStackTrace();
            // report the failed frame
            BasePlayer.getInstance().updateTrackPerf(channel, sample.perf, 5);
        }
    }

    public void statusCallback(int channel, int track, AcsArgs args) {
        try {
            // Code 33 updates the status message and is not logged; every other code is logged
            // with its track label. A track outside 0..2 makes the TRACK_TYPES lookup throw, which
            // is caught, so onStatus is then skipped.
            if (args.code == 33) {
                StatusHelper.getInstance().updateMessage(args.msg);

                // high bit set: adjust the input idle interval
                if ((args.value & 0x80000000) != 0) {
                    // Example: value 0x80000014 gives ping 20 and an idle interval of 32, while
                    // 0x80000000 gives ping 0 and 1000. Without the high bit the interval is left
                    // unchanged.
                    int ping = args.value & 0x7fffffff;

                    StatusHelper.getInstance().setInputIdle(ping > 0 ? 32 : 1000);
                }
            }
            else {
                Log.info("AcsPlayer", "[%s], id:%d, args:%s", TRACK_TYPES[track], channel, args.toString());
            }

            // Reached for every code, including 33, after the handling above.
            playCallback.onStatus(channel, track, args);
        } catch (Exception e) {
            Log.info("AcsPlayer", e.toString());
            e.printStackTrace();
        }
    }

    public void outmediaInit(int channel, MediaInfo info) {
        try {
            // Unlike playCallback, recordCallback is null-checked, so recording events are simply
            // skipped when it is unset.
            if (recordCallback != null) {
                recordCallback.onInit(channel, info);
            }
        } catch (Exception e) {
            Log.info("AcsPlayer", e.toString());
            e.printStackTrace();
        }
    }

    public void outmediaDeinit(int channel) {
        try {
            if (recordCallback != null) {
                recordCallback.onDeinit(channel);
            }
        } catch (Exception e) {
            Log.info("AcsPlayer", e.toString());
            e.printStackTrace();
        }
    }

    public void outmediaStart(int channel) {
        try {
            if (recordCallback != null) {
                recordCallback.onStart(channel);
            }
        } catch (Exception e) {
            Log.info("AcsPlayer", e.toString());
            e.printStackTrace();
        }
    }


    //------------------ native Method

    private static native void nativeClassInit();


    public static native void nativeSetmtu(int mtu);

    public static native void nativeSetInputIdle(int level);


    public static native boolean nativeLaunch(String url);

    public static native void nativeRequestIframe();

    public static native void nativeSetProfileJson(String level);

    public static native void nativeReqProfile(int level);

    public static native void nativeSetProfileGroup(int mid_profile, int discount_clip);

    public static native void nativeExtend2(String extend);
    
    public static native void nativeSetPlayTracks(int tracks);

    public static native void nativeSetFrameAspect(int width, int height);

    public static native void nativeSetWndsize(int width, int height);
    
    public static native int nativeSendStream(int type, StreamSample sample);

    public static native void nativeNotifyFirstFrame();

    public static native boolean nativePause(boolean pause, int reason);

    public static native void nativeStop(int reason, String dump);

    public static native void nativeQuit();

    
    public static native int nativeCameraOpen(int type, MediaInfo info, int opt);

    public static native int nativeMicrophoneOpen(MediaInfo info, int opt);


    public static native Slot nativeSlotinfo();


    public static native void nativeRoomKickOut(int[] target_member_list);

    public static native void nativeRoomGrantCtrl(int[] target_member_list);

    public static native void nativeRoomAcquireCtrl();

    public static native void nativeRoomTransferAdmin(boolean keep);

    public static native void nativeRoomChatText(String chat);


    public static native int nativeSubmitFile(int client_id, String url, String src, int size);

    public static native int nativeSeqTaskSelfCheck(final int handShakeSeq);

    //------------------ callbacks and helpers

    public void setPlayCallback(PlayCallback callback) {
        playCallback = callback;
    }

    public void setCtrlCallback(CtrlCallback callback) {
        ctrlCallback = callback;
    }

    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    /**
     * Sets the MTU; values of 28 or less are ignored.
     */
    public static void setMtu(int mtu){
        if (mtu > 28){
            nativeSetmtu(mtu);
        }
    }

    /**
     * Passes a non-empty extension string to native code.
     */
    public static void extend(String ext){
        // TextUtils.isEmpty also treats null as empty, so a null string is skipped too.
        if (!TextUtils.isEmpty(ext)) {
            nativeExtend2(ext);
        }
    }
};
