/*
 * Runs one streaming session on its own looper thread and bridges the native player's callbacks to
 * the media pipelines, listeners and a UI handler. Public calls such as setup, launch, pause,
 * bindView and terminate check and update the shared state field under the object lock, then post
 * MSG_* messages; the matching handle* methods run on the player thread in posting order. Player
 * and record callbacks are either re-posted as MSG_PLAYER_EVENT or handled directly, driving the
 * two MediaPipeline instances by integer type 1 or 2. The expected order is setup, launch,
 * terminate, and after the release step setup may run again. The first error reported in a session
 * terminates it, and later errors are ignored.
 */
package com.cylara.acsdk.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.LaunchConfig;
import com.cylara.acsdk.SdkContext;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.adapter.AdapterConfig;
import com.cylara.acsdk.adapter.AdapterManager;
import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.EventRecorder;
import com.cylara.acsdk.helper.RequestHelper;
import com.cylara.acsdk.helper.StatsHelper;
import com.cylara.acsdk.helper.SyncHelper;
import com.cylara.acsdk.media.MediaPipeline;
import com.cylara.acsdk.media.MediaResources;
import com.cylara.acsdk.media.ResultCallback;
import com.cylara.acsdk.perflog.PerfLogger;
import com.cylara.acsdk.sensor.SensorController;
import com.cylara.acsdk.sensor.SensorHub;
import com.cylara.acsdk.widget.PermissionListener;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.DeviceUtil;
import com.cylara.utils.Log;
import com.cylara.utils.TaskExecutor;
import com.cylara.utils.TextUtil;
import com.sq.sdk.cloudgame.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Registered as both the play and record callback of the adapter's player each time launch runs,
 * and as the Handler.Callback of the player thread.
 */
public class PlayerDaemon implements Handler.Callback,
        AcsPlayer.PlayCallback, AcsPlayer.RecordCallback
{

    /**
     * Becomes true when onRecordReady reports type 2 and is cleared on terminate; until then
     * touchListener does not forward touches to audioChannel.
     */
    private boolean videoReady;
    /**
     * Last pause flag applied on the player thread; while true, display-format events (code 10)
     * leave the orientation untouched.
     */
    private boolean paused;

    /**
     * Wall-clock milliseconds of the last successful launch, read by getPlayTime.
     */
    private long launchTime;
    /**
     * Clock.now() at the last terminated event (code 14); launch uses it to shorten the configured
     * launch delay.
     */
    private long terminatedTime;
    /**
     * Zero means no error has been accepted in the current session; launch resets it and onError
     * keeps only the first non-zero code.
     */
    public int errorCode;

    /**
     * Moves SETUP (setup) to LAUNCH (launch) to PLAYING (successful handlePlayerLaunch) to
     * TERMINATE to RELEASE; setup is accepted again only from NONE or RELEASE.
     */
    public int state = STATE_NONE;
    public static final int STATE_NONE = 0;
    public static final int STATE_SETUP = 1;
    public static final int STATE_LAUNCH = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_TERMINATE = 4;
    public static final int STATE_RELEASE = 5;
    /**
     * Indexed directly by the state value, so its order must match the STATE_* constants 0 to 5.
     */
    private static final String[] STATE_NAMES = { "NONE", "SETUP", "LAUNCH", "PLAYING", "TERMINATE", "RELEASE" };

    /**
     * Codes handled by handleMessage on the player thread; MSG_PLAYER_EVENT uses a separate range.
     */
    private static final int MSG_SETUP = 1000;
    private static final int MSG_RELEASE = 1001;
    private static final int MSG_BIND_VIEW = 1002;
    private static final int MSG_PAUSE = 1003;
    private static final int MSG_LAUNCH = 1004;
    private static final int MSG_TERMINATE = 1005;
    private static final int MSG_LOG_STATISTICS = 1006;
    private static final int MSG_SET_MTU = 1008;
    private static final int MSG_RESERVED_1 = 1010;
    /**
     * Carries a cloned AcsArgs in obj and who/type in arg1/arg2, posted by onPlayEvent.
     */
    private static final int MSG_PLAYER_EVENT = 901;

    /**
     * Called on the player thread for MSG_RESERVED_1; it does nothing here.
     */
    public void onReserved() {};

    private View boundView;
    private MediaListener mediaListener;
    private PlayerListener playerListener;
    private int mediaType;
    /**
     * Read once in onLooperPrepared, so a value set before setup starts the thread reaches
     * AdapterConfig; later changes go through setMtu.
     */
    private int mtu = 1380;
    private PerfLogger perfLog;
    private RequestHelper helper;

    /**
     * Both pipelines are addressed by type 1 or 2; which pipeline handles playback versus capture
     * follows the calls below, not the field names.
     */
    private final MediaPipeline videoChannel = new MediaPipeline();
    private final MediaPipeline audioChannel = new MediaPipeline();
    /**
     * Last accepted media format; events 9 and 10 compare it with the player's current MediaInfo
     * and only push changes.
     */
    private final MediaInfo mediaInfo = new MediaInfo();

    /**
     * Created once in setup when the thread first starts, so it is null before the first setup.
     */
    public Handler playerHandler;
    /**
     * When null, postToUi logs and drops messages instead of queuing them.
     */
    public Handler uiHandler;
    private UICallback extUICallback;

    /**
     * Installed on videoChannel for type 2 by onRecordStart; it forwards touches to audioChannel
     * only once videoReady is set, and always to the external callback if one is set.
     */
    private final UICallback touchListener = new UICallback(){
        @Override
        public void onTouch(View view, android.view.MotionEvent event) {
            if(videoReady)
                audioChannel.dispatchTouch(view, event);
            if (extUICallback != null)
                extUICallback.onTouch(view, event);
        }
    };

    /**
     * Created once per daemon; a HandlerThread cannot be restarted, so setup only starts it while
     * it is not alive.
     */
    private final android.os.HandlerThread playerThread =
            new android.os.HandlerThread("AcsPlayerDaemon"){
                @Override
                public void onLooperPrepared() {
                    // Runs on the new thread before its looper processes any message, so adapter,
                    // sync and sensor setup precede MSG_SETUP.
                    AdapterManager.init();
                    AdapterConfig.setDeviceType(ContextHolder.getContext().getString(R.string.devType));
                    AdapterConfig.setMtu(mtu);
                    SyncHelper.init();
                    SensorHub.init();
                }

                @Override
                public void run()
                {
                    // super.run() returns only after the looper quits; the cleanup then runs on
                    // this thread with the handler still set, unbinding the view, terminating and
                    // releasing before the adapter is released.
                    super.run();
                    // the looper has quit: unbind, terminate and release everything
                    boundView = null;
                    handleBindView(null);

                    handlePlayerTerminate();
                    handlePlayerRelease();

                    AdapterManager.release();
                }
            };


    /**
     * Starts a background sync only when the current slot is admin or has id 0 and sync is enabled
     * in the config; it is triggered by event code 5.
     */
    private void checkSlotPermission()
    {
        Slot slot = AdapterManager.getPlayer().getSlot();
        if((slot.admin || slot.id == 0)
         && SdkContext.getConfig().isSyncEnabled()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SyncHelper.sync();
                }
            });
        }
    }

    /**
     * User-initiated close: terminate(true) also sends command 17 to the player before tearing
     * down.
     */
    public final void close(){
        terminate(true);
    }

    public final MediaInfo getMediaInfo(){
        return mediaInfo;
    }

    public final boolean isPaused(){
        return paused;
    }

    public final boolean isPlaying(){
        return state == STATE_PLAYING;
    }

    public final String getStateName(){
        return STATE_NAMES[state];
    }

    /**
     * Measures whole seconds since launchTime; e.g. 3725 s gives hours 1, minutes (3725 - 3600) /
     * 60 = 2, secs 5, formatted as 01:02:05.
     */
    public final String getPlayTime(){
        long seconds = (System.currentTimeMillis() - launchTime) / 1000L;
        long hours = seconds / 3600L;
        long minutes = (seconds - 3600L * hours) / 60L;
        long secs = seconds % 60L;
        return String.format("%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(secs));
    }

    /**
     * Ignored unless state is PLAYING and the thread is alive; the flag travels as arg1 (1 or 0)
     * and the track as arg2 to handlePlayerPause.
     */
    public final void pause(boolean pause, int track){
        Log.warn("AcsPlayerDaemon", "[pause] mState = " + getStateName());

        if(isPlaying() && playerThread.isAlive()) {
            playerHandler.sendMessage(Message.obtain(null,
                    MSG_PAUSE, pause?1:0, track));
        }
    }

    /**
     * Last teardown step, after handlePlayerTerminate; setting RELEASE is what lets setup accept a
     * new session.
     */
    public void handlePlayerRelease()
    {
        Log.info("AcsPlayerDaemon", "[handlePlayerRelease] enter");

        // Removes any queued statistics report so it does not run after the pipelines are gone.
        playerHandler.removeMessages(MSG_LOG_STATISTICS);

        videoChannel.destroy(1);
        videoChannel.destroy(2);

        MediaResources.release();

        state = STATE_RELEASE;

        Log.info("AcsPlayerDaemon", "[handlePlayerRelease] leave");
    }

    /**
     * Stops sensors, both pipelines for types 1 and 2 and the adapter's player, then clears
     * per-session values.
     */
    public void handlePlayerTerminate()
    {
        Log.info("AcsPlayerDaemon", "[handlePlayerTerminate] enter");

        playerHandler.removeMessages(MSG_LOG_STATISTICS);

        SensorController.stop();

        videoChannel.stop(1);
        videoChannel.stop(2);
        videoChannel.detachView(2);
        videoChannel.reset(1);
        videoChannel.reset(2);

        audioChannel.stopInput(1);
        audioChannel.stopInput(2);
        audioChannel.detachView(2);
        audioChannel.reset(1);
        audioChannel.reset(2);

        AdapterManager.getPlayer().stop();

        mediaInfo.reset();
        // Dropping perfLog means later recording events (code 29) skip attaching files.
        perfLog = null;
        videoReady = false;
        paused = false;
        state = STATE_TERMINATE;

        Log.info("AcsPlayerDaemon", "[handlePlayerTerminate] leave");
    }

    /**
     * Expects JSON with an integer "shown" field and posts it as arg1 of UI message 1218; parse
     * errors are printed and dropped.
     */
    private void handleShown(String json){

        try {
            JSONObject o = new JSONObject(json);
            int shown = o.getInt("shown");
            postToUi(Message.obtain(null, 1218, shown, 0));
        }catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Runs on the player thread for MSG_SETUP: resets the codec to -1, prepares the adapter and
     * registers the pipeline types that onPlayFormat may replace later.
     */
    public void handlePlayerSetup()
    {
        Log.info("AcsPlayerDaemon", "[handlePlayerSetup] enter");

        AdapterManager.setCodec(-1);
        AdapterManager.prepare();


        // Stored so that onPlayFormat can tell whether the type has changed and the pipeline must
        // be rebuilt.
        mediaType = MediaPipeline.getAudioPlayerType();
        videoChannel.addMediaType(mediaType);
        videoChannel.addMediaType(MediaPipeline.getVideoPlayerType());

        videoChannel.setListener(2, playerListener);

        Log.info("AcsPlayerDaemon", "[handlePlayerSetup] leave");
    }


    /**
     * Resolves the string resource on the caller's thread and reports it like any other error.
     */
    public final void onErrorRes(int error, int resId)
    {
         onError(error, ContextHolder.getContext().getString(resId));
     }

    /**
     * Serialised on the object lock so that only one error wins per session; the winner is logged,
     * recorded, passed to the listener, posted as UI message 1201 and then ends the session.
     */
    private void onError(int error, String msg)
    {
        synchronized (this)
        {
            if(errorCode == 0)
            {
                errorCode = error;
                // With no message given, the native translation of the code is used instead.
                if(msg == null) msg = AcsConfigEx.nativeTranslate(error);

                Log.info("AcsPlayerDaemon", "-- onError -- "+error+","+msg);

                EventRecorder.getInstance().record( "-- onError -- "+error+","+msg);
                EventRecorder.getInstance().recordError(error);

                if (this.playerListener != null)
                    this.playerListener.onError(error, msg);

                postToUi(Message.obtain(null, 1201, error, 0, msg));

                // Terminates without sending the close command; terminate takes the same lock
                // again, which Java allows for the owning thread.
                terminate(false);
            }
            else
            {
                Log.warn("AcsPlayerDaemon", "ignore UI message: { code="+error+" msg="+msg+" }");
            }
            return;
        }
    }

    /**
     * Delivers on uiHandler after delayTime milliseconds; with no UI handler the message is logged
     * and discarded.
     */
    public final void postToUi(Message msg, long delayTime) {
        Handler h = uiHandler;
        if (h != null) {
            h.sendMessageDelayed(msg, delayTime);
        } else {
            Log.warn("AcsPlayerDaemon", "ignore UI message: { what="+msg.what+
                    " arg1="+msg.arg1+" arg2="+msg.arg2+" obj="+msg.obj+" }");
        }
    }

    public final void postToUi(Message msg) {
        postToUi(msg, 0);
    }

    /**
     * Every case returns true, and unknown codes also fall through to true, so the handler
     * consumes all messages.
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case MSG_SETUP:
                handlePlayerSetup();
                return true;
            case MSG_PAUSE:
                handlePlayerPause(msg.arg1 == 1, msg.arg2);
                return true;
            case MSG_RELEASE:
                handlePlayerRelease();
                return true;
            case MSG_BIND_VIEW:
                handleBindView((View)msg.obj);
                return true;
            case MSG_LAUNCH:
                handlePlayerLaunch(msg.getData());
                return true;
            case MSG_TERMINATE:
                handlePlayerTerminate();
                return true;
            case MSG_SET_MTU:
                setMtu(msg.arg1);
                return true;
            case MSG_RESERVED_1:
                onReserved();
                return true;
            case MSG_PLAYER_EVENT:
                onEvent(msg.arg1, msg.arg2, (AcsPlayer.AcsArgs)msg.obj);
                return true;
            case MSG_LOG_STATISTICS:
                // The statistics message is expected to carry a JSONObject, which is forwarded to
                // SensorController.report.
                SensorController.report(null, (JSONObject)msg.obj);

                return true;
        }

        return true;
    }

    /**
     * Stores the value, pushes it to AcsPlayer and notifies the listener; reachable directly or
     * via MSG_SET_MTU.
     */
    public void setMtu(int mtu){
        this.mtu = mtu;
        AcsPlayer.setMtu(mtu);

        if(this.playerListener != null)
            playerListener.onMtuChanged();
    }

    /**
     * Only type 2 with an active perfLog attaches anything; the file string is semicolon-separated
     * and only its first entry is used, e.g. "a.mp4;b.log" attaches a.mp4.
     */
    private void handleRecording(int type, String file) {
        try {
            if(type == 2
                    && perfLog != null) {
                String files[] = file.split(";");
                perfLog.attachFile(new File(files[0]));
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Expects {"data":{"id":int,"uid":string,"text":base64}}; any missing field or bad Base64
     * aborts with a printed stack trace and no listener call.
     */
    private void handleChatMessage(String json) {

        try {
            JSONObject chatData = new JSONObject(json);
            ChatMessage message = new ChatMessage();

            JSONObject data = chatData.getJSONObject("data");
            message.id = data.getInt("id");
            message.uid = data.getString("uid");
            String s = data.getString("text");
            byte decoded[] = Base64.decode(s, Base64.DEFAULT);
            // Decoded bytes are turned into text with the platform default charset.
            message.text = new String(decoded);

            if (playerListener != null)
                playerListener.onChatMessage(message);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Only JSON holding a "player" key is saved to preferences and posted to the UI as message
     * 1208; other JSON is ignored.
     */
    private void handleProfile(String json) {

        try {
            JSONObject profileData = new JSONObject(json);

            if(profileData.has("player")) {
                // commit() writes synchronously on the player thread before the UI is told.
                SdkContext.getPreferences().edit().putString("playerProfile", json).commit();
                postToUi(Message.obtain(null, 1208, json));
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Runs on the player thread via MSG_PLAYER_EVENT and dispatches on args.code; who is unused,
     * and type is only passed on for some codes.
     */
    public void onEvent(int who, int type, AcsPlayer.AcsArgs args)
    {
        switch (args.code)
        {
            case 13:
            {
                Log.info("AcsPlayerDaemon", "-- onInitialized --");

                if (this.playerListener != null )
                    this.playerListener.onInitialized();

                break;
            }

            case 15:
            {
                Log.info("AcsPlayerDaemon", "-- onFirstFrame --");

                if (this.playerListener != null )
                    this.playerListener.onFirstFrame();

                SensorController.start();
                break;
            }

            case 14:
            {
                // Timestamp read by the next launch to subtract the time already elapsed from the
                // launch delay.
                terminatedTime = Clock.now();

                Log.info("AcsPlayerDaemon", "-- onTerminated --");

                if (this.playerListener != null )
                    this.playerListener.onTerminated();

                break;
            }

            // Checks sync permission and starts sensors; code 15 also starts sensors after
            // notifying the listener.
            case 5:
            {
                checkSlotPermission();
                SensorController.start();
                break;
            }

            case 27:
            {
                // Forwards the value for the pipeline selected by type.
                videoChannel.setValue(type, args.value);
                break;
            }
            case 18:{
                audioChannel.onOutputReady();
                break;
            }

            case 31:
            {
                videoChannel.markShown(2);
                break;
            }

            case 29:
            {
                handleRecording(type, args.msg);
                break;
            }

            // These codes end the session with the code itself as the error and a message from the
            // native translation.
            case -999:
            case -996:
            case -995:
            case -994:
            case -993:
            case -988:
            case -987:
            case 2:
            case 17:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1006:
            case 1007:
            case 1008:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            {
                onError(args.code, null);
                break;
            }

            case -989:
            {
                // The message joins value and msg, e.g. value 3 and msg "x" give "3,x".
                onError(args.code, args.value+","+args.msg);
                break;
            }

            case 6:
            {
                // Here the error code comes from args.value rather than args.code.
                onError(args.value, args.msg);
                break;
            }

            // Compares the player's type-2 format with the stored one and, only on a difference,
            // copies it, publishes it to AdapterConfig and posts qmax as arg1 of UI message 1204.
            case 9:
            {
                MediaInfo config = AdapterManager.getPlayer().getMediaInfo(2);
                Log.info("AcsPlayerDaemon", "[videoFormat][" + mediaInfo.describe(2)+","+mediaInfo.qmax
                            +"][" + config.describe(2)+","+config.qmax+"]");

                if(config.differs(2, mediaInfo)){
                    mediaInfo.copyFrom(2, config);
                    AdapterConfig.setMediaInfo(mediaInfo);
                    postToUi(Message.obtain(null, 1204,
                                    mediaInfo.qmax, 0));
                }

                break;
            }

            // The player's format is always published to AdapterConfig, but the stored info
            // changes only while not paused and with orientation above 0.
            case 10: {
                MediaInfo config = AdapterManager.getPlayer().getMediaInfo(2);
                AdapterConfig.setMediaInfo(config);
                Log.info("AcsPlayerDaemon", "[displayFormat][" + mediaInfo.orientation + "," + mediaInfo.qmax
                        +"][" + config.orientation + "," + config.qmax+"] mPaused=" + paused);

                if(paused == false && config.orientation > 0) {

                    // Rotation is applied only when qmax changed; the log takes the rotation from
                    // the bits above the low 8 of qmax.
                    if(config.qmax != mediaInfo.qmax){
                        Log.info("AcsPlayerDaemon", "orientation:" + mediaInfo.orientation + "->" + config.orientation
                            +", rotation:" + (mediaInfo.qmax >> 8) + "->" + (config.qmax >> 8));

                        mediaInfo.orientation = config.orientation;
                        mediaInfo.qmax = config.qmax;

                        videoChannel.setRotation(config.frameOrientation, mediaInfo.qmax);

                        postToUi(Message.obtain(null, 1204,
                                mediaInfo.qmax, 0));
                    }

                    // Fires for every accepted event, even when qmax was unchanged.
                    if(playerListener != null)
                        playerListener.onOrientationChanged(config.orientation);
                }

                break;
            }

            // Both codes hand the raw message to the request helper created in setup.
            case 11:
            case 2106: {
                String cfg = args.msg;
                this.helper.handleEvent(cfg);
                break;
            }

                // Codes 26, 28, 30 and 2008 forward args.msg unchanged to the UI as messages 1213,
                // 1219 and 1217.
                case 26: {
                    postToUi(Message.obtain(null, 1213, args.msg));
                    break;
                }

                case 28:
                case 30: {
                    postToUi(Message.obtain(null, 1219, args.msg));
                    break;
                }

             case 2102:{
                 handleChatMessage(args.msg);
                break;
            }

            case 25: {
               this.helper.handleConfig(args.msg);
               break;
            }

            case 2001: {
                handleProfile(args.msg);
                break;
            }

            case 2004: {
                handleShown(args.msg);
                break;
            }

            case 2008: {
                postToUi(Message.obtain(null, 1217, args.msg));
            }
        }
    }

    /**
     * Called from the player's side; the args are cloned and posted so that onEvent handles them
     * on the player thread in order with other messages.
     */
    @Override
    public final void onPlayEvent(int who, int type, AcsPlayer.AcsArgs args)
    {
        AcsPlayer.AcsArgs copy = args.clone();
        playerHandler.sendMessage(Message.obtain(null, MSG_PLAYER_EVENT, who, type, copy));
    }

    /**
     * For type 2, detaches the view from whichever pipeline handleBindView attached it to in the
     * current mode, then stops, finishes and destroys audioChannel's type.
     */
    @Override
    public void onRecordStop(int type)
    {
        if(type == 2){

            if(SdkContext.getConfig().isPreviewMode()) audioChannel.detachView(type);
            else videoChannel.detachView(type);

        }

        audioChannel.stopInput(type);
        audioChannel.finish(type);
        audioChannel.destroy(type);

        if (this.mediaListener != null)
            this.mediaListener.onRecordStopped(type);
    }

    /**
     * For types where AcsCore.hasAudio is true, applies the reported codec first, because the
     * pipeline type returned by getAudioPlayerType can depend on it.
     */
    @Override
    public final void onPlayFormat(int type, MediaInfo cfg)
    {
        Bundle config = cfg.toBundle(type, new Bundle());
        if(AcsCore.hasAudio(type)){
            AdapterManager.setCodec(cfg.codec);

            int mediaType = MediaPipeline.getAudioPlayerType();
            // A changed type means the existing pipeline for this type is destroyed and
            // re-registered before start.
            if(this.mediaType != mediaType){
                videoChannel.destroy(type);
                this.mediaType = mediaType;
                videoChannel.addMediaType(mediaType);
            }
        }

        videoChannel.start(type, applyMediaFlags(type, config));
    }

    /**
     * Finishes the matching type on videoChannel; teardown of the rest happens in
     * handlePlayerTerminate.
     */
    @Override
    public final void onPlayEnd(int type)
    {
        videoChannel.finish(type);
    }

    @Override
    public void onRecordReady(int type)
    {
        // Starts output for the type; type 2 also enables touch forwarding.
        audioChannel.startOutput(type);
        if(type == 2){
            videoReady = true;
        }
    }


    @Override
    public final void onPlaySample(int type, final StreamSample sample)
    {
        // Each sample is queued before the listener sees it.
        videoChannel.queueSample(type, sample);

        if(playerListener != null)
            playerListener.onSample(type, sample);
    }

    /**
     * Type 1 needs RECORD_AUDIO and type 2 needs CAMERA; without the permission a request is made
     * and a grant re-enters this method with the same arguments, while a denial does nothing.
     */
    @Override
    public void onRecordStart(final int type, final MediaInfo info) {

        if(type == 1){

            if( SdkContext.hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                try{
                    Bundle config = info.toBundle(type, new Bundle());
                    // The type is destroyed and rebuilt on every start, so a repeated start
                    // replaces the previous pipeline.
                    audioChannel.destroy(type);
                    audioChannel.addMediaType(MediaPipeline.getAudioRecorderType());
                    audioChannel.setListener(type, mediaListener);
                    audioChannel.start(type, applyCodecDefaults(type, config));
                }catch(Exception e){e.printStackTrace();}
            } else {
                playerListener.requestPermissions(new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] strings) {
                        PlayerDaemon.this.onRecordStart(type, info);
                    }

                    @Override
                    public void permissionDenied(String[] strings) {

                    }
                }, new String[]{"android.permission.RECORD_AUDIO"});
            }
        }else if(type == 2){

            if( SdkContext.hasPermissions(new String[]{"android.permission.CAMERA"}) ) {
                try{

                    Bundle config = info.toBundle(type, new Bundle());

                    // The camera index is taken from info.qmax.
                    config.putInt("cameraId", info.qmax);

                    audioChannel.destroy(type);
                    audioChannel.addMediaType(MediaPipeline.getCameraType());
                    audioChannel.setListener(type, mediaListener);
                    audioChannel.start(type, applyCodecDefaults(type, config));

                }catch(Exception e){e.printStackTrace();}

                // In preview mode a bound view becomes the camera preview; with no view bound, or
                // outside preview mode, touches on videoChannel's type 2 go through touchListener.
                if( SdkContext.getConfig().isPreviewMode()){
                    if(boundView != null) {
                        audioChannel.setPreviewView(boundView);
                    }else{
                        videoChannel.setListener(type, touchListener);
                    }
                }else {
                    videoChannel.setListener(type, touchListener);
                }
            } else {
                playerListener.requestPermissions(new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] strings) {
                        PlayerDaemon.this.onRecordStart(type, info);
                    }

                    @Override
                    public void permissionDenied(String[] strings) {

                    }
                }, new String[]{"android.permission.CAMERA"});
            }

        }

        // Reported for every type value, including paths where the permission was only requested.
        if (mediaListener != null)
            mediaListener.onRecordStarted(type);
    }

    /**
     * Can be called at any time; postToUi reads the field on each post.
     */
    public final void setUiHandler(Handler h){
        uiHandler = h;

        Log.warn("AcsPlayerDaemon", "mUiHandler = "+uiHandler);
    }

    public final void setExtUICallback(UICallback cb){
        extUICallback = cb;

        Log.warn("AcsPlayerDaemon", "mExtUICallback = "+extUICallback);
    }

    /**
     * Accepted only from NONE or RELEASE; the first call starts the thread and builds the handler
     * and request helper, and later calls reuse them.
     */
    public final synchronized boolean setup(PlayerListener listener, MediaListener media)
    {
        Log.warn("AcsPlayerDaemon", "[setup] mState = " + getStateName());
        if (state != STATE_NONE && state != STATE_RELEASE)
            return false;

        this.playerListener = listener;
        this.mediaListener = media;

        if(playerThread.isAlive() == false){

            playerThread.start();
            // getLooper blocks until the new thread has prepared its looper, so the handler is
            // valid right after.
            Looper l = playerThread.getLooper();
            playerHandler = new Handler(l, this);

            helper = new RequestHelper(ContextHolder.getContext(), playerHandler);
        }

        this.state = STATE_SETUP;

        // Returns whether MSG_SETUP was queued; the actual setup runs later on the player thread.
        return playerHandler.sendEmptyMessage(MSG_SETUP);
    }

    /**
     * Stores the view even when the thread is not running, so launch can rebind it; returns false
     * when nothing is posted because the view is unchanged or the thread is not alive.
     */
    public final synchronized boolean bindView(View view)
    {
        boolean modified = (view != this.boundView);

        Log.info("AcsPlayerDaemon", "[bindview] mState = " + getStateName() + ", "
                    + view + ", " + modified);

        this.boundView = view;
        if(playerThread.isAlive() == false || modified == false) return false;

       return playerHandler.sendMessage(Message.obtain(null, MSG_BIND_VIEW, view));
    }

    /**
     * Preview mode shows the view on audioChannel, otherwise on videoChannel; a null view unbinds.
     */
    public void handleBindView(View view)
    {
        Log.info("AcsPlayerDaemon", "[handleBindView] enter. " + view);

        if( SdkContext.getConfig().isPreviewMode()){
            audioChannel.setPreviewView(view);
        }else {
            videoChannel.setDisplayView(view);
        }

        Log.info("AcsPlayerDaemon", "[handleBindView] leave. " + view);
    }

    /**
     * Runs on the player thread for MSG_LAUNCH; the bundle is completed with user defaults,
     * applied as launch config and used to build the adapter's launch arguments.
     */
    public boolean handlePlayerLaunch(Bundle bundle)
    {
        Log.info("AcsPlayerDaemon", "[handlePlayerLaunch] enter. " + bundle);

        SensorHub.init();
        SyncHelper.reset();
        // Blank userId and pkgs are filled in before LaunchConfig.apply and the launch arguments
        // read the bundle.
        fillUserInfo(bundle);

        LaunchConfig.apply(bundle);

        perfLog= new PerfLogger(ContextHolder.getContext(), bundle);

        SensorController.setPaused(false);

        JSONObject args = AdapterConfig.buildLaunchArgs(bundle);
        boolean ok = AdapterManager.getPlayer().launch(args, playerHandler);

        Log.info("AcsPlayerDaemon", "IPlayer.launch("
                + AdapterManager.getPlayer().getName() + ") = " + ok);

        // Only a successful launch starts statistics, moves to PLAYING and sets launchTime;
        // failure reports error -1000, which terminates the session.
        if(ok){
            StatsHelper.start(playerHandler);
            state = STATE_PLAYING;
            launchTime = System.currentTimeMillis();
        }else {
            onErrorRes(-1000, R.string.invalid_params);
        }

        Log.info("AcsPlayerDaemon", "[handlePlayerLaunch] leave. " + bundle);

        return state == STATE_PLAYING;
    }

    /**
     * Applies the sensor pause first, then changes the pipelines only if the adapter's player
     * accepted the pause for the given track.
     */
    public void handlePlayerPause(boolean pause, int track)
    {
        Log.info("AcsPlayerDaemon", "[handlePlayerPause] enter. " + pause + ", " + track);

        if( (paused = pause) )
        {
            SensorController.setPaused(true);
        }
        else
        {
            SensorController.setPaused(false);
        }

        if(AdapterManager.getPlayer().pause(pause, track)){

            // Tracks with audio pause type 1 on both pipelines and tracks with video pause type 2;
            // a track with both pauses both.
            if(AcsCore.hasAudio(track)){
                videoChannel.setPaused(1, pause);
                audioChannel.setPaused(1, pause);
            }
            if(AcsCore.hasVideo(track)){
                videoChannel.setPaused(2, pause);
                audioChannel.setPaused(2, pause);
            }
        }

        Log.info("AcsPlayerDaemon", "[handlePlayerPause] leave. " + pause + ", " + track);
    }

    /**
     * Accepted only in SETUP with the thread alive; it moves to LAUNCH, clears errorCode and posts
     * MSG_LAUNCH, possibly delayed.
     */
    public final synchronized boolean launch(Bundle config)
    {
        Log.info("AcsPlayerDaemon", "[launch] mState = "
            + getStateName() + ", 202608111437");

        // Callbacks are registered even when the state check below refuses the launch.
        AdapterManager.getPlayer().setPlayCallback((AcsPlayer.PlayCallback)this);
        AdapterManager.getPlayer().setRecordCallback((AcsPlayer.RecordCallback)this);

        if(state != STATE_SETUP || playerThread.isAlive() == false) return false;

        AcsInput.reset();

        EventRecorder.getInstance().record("[launch]202608111437"
                +", MTU:" +mtu
                +", "+ config.toString());

        this.state = STATE_LAUNCH;
        this.errorCode = 0;
        LaunchConfig.save(config);

        Message msg = Message.obtain();
        msg.what = MSG_LAUNCH;
        // The message carries a copy of the caller's bundle, so later edits to config do not reach
        // handlePlayerLaunch.
        msg.setData(new Bundle(config));

        // Posted before the launch message so that the view is attached first in queue order.
        if(this.boundView != null){
            Log.info("AcsPlayerDaemon", "[launch] rebind " + this.boundView);
            playerHandler.sendMessage(Message.obtain(null, MSG_BIND_VIEW, this.boundView));
        }

        // Drops any launch still pending from an earlier call, so at most the newest launch runs.
        playerHandler.removeMessages(msg.what);

        // The configured delay is shortened by the time since the last terminate, e.g. delay 3000
        // ms with termination 1200 ms ago waits 1800 ms, while termination 4000 ms ago launches at
        // once.
        long delayed = SdkContext.getConfig().getMediaOptions().launchDelay;
        if(delayed > 0 && terminatedTime > 0){
            delayed -= Clock.now() - terminatedTime;
            if(delayed > 0){
                // Stored in the caller's bundle; the message keeps the copy made before this
                // point.
                config.putLong("launchDelayed", delayed);
                Log.info("AcsPlayerDaemon", "[launch] delayed = " + delayed);
                return playerHandler.sendMessageDelayed(msg, delayed);
            }
        }
        return playerHandler.sendMessage(msg);
    }

    /**
     * Acts only in SETUP, LAUNCH or PLAYING; it cancels a pending launch and queues unbind,
     * terminate and release, which the handler runs in that order.
     */
    public final synchronized void terminate(boolean userCalled)
    {
        Log.info("AcsPlayerDaemon", "[terminate] mState = "
            + getStateName() + ", " + "close = " + userCalled);

        if(this.state != STATE_SETUP
                && this.state != STATE_LAUNCH
                    && this.isPlaying() == false)
            return;

        // The close command is sent even if the thread is no longer alive.
        if(userCalled)
            AdapterManager.getPlayer().sendCommand(17, (String)null);

        if(playerThread.isAlive() == false) return;

        if(playerHandler.hasMessages(MSG_LAUNCH)){
            Log.info("AcsPlayerDaemon", "[terminate] remove "+MSG_LAUNCH);
            playerHandler.removeMessages(MSG_LAUNCH);
        }

        this.state = STATE_TERMINATE;

        // An empty MSG_BIND_VIEW has a null obj, so handleBindView detaches the view before the
        // pipelines stop.
        playerHandler.sendEmptyMessage(MSG_BIND_VIEW);
        playerHandler.sendEmptyMessage(MSG_TERMINATE);
        playerHandler.sendEmptyMessage(MSG_RELEASE);
    }


    /**
     * Silently does nothing before the first setup, when the helper does not exist yet.
     */
    public final void sendRequest(String method, ResultCallback<JSONObject> callback)
    {
        if(this.helper != null)
            this.helper.request(method, callback);
    }

    /**
     * Adds the config's sync-mode flag for any type, and the rotation and YUV flags only for type
     * 2, into the same bundle it returns.
     */
    private static Bundle applyMediaFlags(int type, Bundle flags){

        LaunchConfig.MediaOptions p = SdkContext.getConfig().getMediaOptions();

        if(p.forceSyncMode) flags.putBoolean("mediaCodecForceSyncMode", true);

        if(type == 2){
            if(p.disableRotation) flags.putBoolean("mediaCodecDisableRotation", true);
            if(p.glesYuv) flags.putBoolean("GLESYuv", true);
        }

        return flags;
    }

    /**
     * Adds the sync-mode flag when set and a default codec only if the bundle has none: 61 when
     * AcsCore.hasAudio(type) is true, otherwise 31.
     */
    private static Bundle applyCodecDefaults(int type, Bundle flags){

        boolean forceSync = SdkContext.getConfig().getMediaOptions().forceSyncMode;
        if(forceSync) flags.putBoolean("mediaCodecForceSyncMode", forceSync);

        if(!flags.containsKey("codec")){
            int codec = AcsCore.hasAudio(type)?61:31;
            flags.putInt("codec", codec);
        }

        return flags;
    }

    /**
     * Fills userId from the device default and pkgs from a resource string only when they are
     * missing or empty, so caller values are kept.
     */
    private void fillUserInfo(Bundle bundle) {

        if(TextUtil.isEmpty(bundle.getString("userId"))) {
            bundle.putString("userId", DeviceUtil.getDefaultUserId());
        }

        if(TextUtil.isEmpty(bundle.getString("pkgs"))) {
            bundle.putString("pkgs", ContextHolder.getContext().getString(R.string.app_qcom));
        }
    }

}
