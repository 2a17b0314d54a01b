/*
 * Implements a streaming session over a WebRTC peer connection. The constructor builds the peer
 * connection client and a signalling channel manager bound to it. onLocalSdpCreated turns the
 * first local description into a Base64 client session and moves the state to INITED; start or
 * access then hands on the server answer or a play request. Gamepad, mouse, keyboard, touch and
 * sensor input is serialized with Gson and sent through DataChannelManager only while
 * isDataChannelReady holds, and TcrJ sessions get binary frames or refusals instead. A drop starts
 * a 3 s checkReconnect loop that replaces the client, reopens every data channel on the same
 * manager and asks for a new answer. doStop closes the session, reports play metrics and tears
 * down the shared detectors, collectors and observers.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.tcr.sdk.plugin.manager.ReportEventManagerHolder;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtils;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.PropertyUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.AudioSink;
import com.tencent.tcr.sdk.api.CustomDataChannel;
import com.tencent.tcr.sdk.api.FieldStringUtils;
import com.tencent.tcr.sdk.api.Gamepad;
import com.tencent.tcr.sdk.api.Keyboard;
import com.tencent.tcr.sdk.api.LoginHelper;
import com.tencent.tcr.sdk.api.MotionSensor;
import com.tencent.tcr.sdk.api.Mouse;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.TcrSessionConfig;
import com.tencent.tcr.sdk.api.TouchScreen;
import com.tencent.tcr.sdk.api.VideoFrame;
import com.tencent.tcr.sdk.api.VideoSink;
import com.tencent.tcr.sdk.api.data.InstanceAccessInfo;
import com.tencent.tcr.sdk.api.data.MultiUser;
import com.tencent.tcr.sdk.api.data.ProxyRelayInfo;
import com.tencent.tcr.sdk.api.data.RemoteDesktopInfo;
import com.tencent.tcr.sdk.api.data.ScreenConfig;
import com.tencent.tcr.sdk.api.view.KeyNameAppender;
import com.tencent.tcr.sdk.api.view.LogAppender;
import com.tencent.tcr.sdk.hide.LocalSession;
import com.tencent.tcr.sdk.hide.NumberRange;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.hide.ThreadPools;
import com.tencent.tcr.sdk.hide.ViewPortHolder;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.AckMicStatus;
import com.tencent.tcr.sdk.plugin.bean.ApplySeatChangeAck;
import com.tencent.tcr.sdk.plugin.bean.CgRequest;
import com.tencent.tcr.sdk.plugin.bean.ClientMediaAck;
import com.tencent.tcr.sdk.plugin.bean.DesktopRes;
import com.tencent.tcr.sdk.plugin.bean.DistributeApp;
import com.tencent.tcr.sdk.plugin.bean.EventBase;
import com.tencent.tcr.sdk.plugin.bean.GamePadAxis;
import com.tencent.tcr.sdk.plugin.bean.GamePadEvent;
import com.tencent.tcr.sdk.plugin.bean.GamePadTrigger;
import com.tencent.tcr.sdk.plugin.bean.InputTextConfig;
import com.tencent.tcr.sdk.plugin.bean.KeepAppInForeground;
import com.tencent.tcr.sdk.plugin.bean.KeyBoardEvent;
import com.tencent.tcr.sdk.plugin.bean.KmRemoteDeviceEnv;
import com.tencent.tcr.sdk.plugin.bean.LocationEventData;
import com.tencent.tcr.sdk.plugin.bean.MouseDeltaMove;
import com.tencent.tcr.sdk.plugin.bean.MouseKey;
import com.tencent.tcr.sdk.plugin.bean.MouseMove;
import com.tencent.tcr.sdk.plugin.bean.MouseScroll;
import com.tencent.tcr.sdk.plugin.bean.PasteTextConfig;
import com.tencent.tcr.sdk.plugin.bean.PreserveApps;
import com.tencent.tcr.sdk.plugin.bean.ReconnectResp;
import com.tencent.tcr.sdk.plugin.bean.ReconnectRespJetson;
import com.tencent.tcr.sdk.plugin.bean.SeatChangeAck;
import com.tencent.tcr.sdk.plugin.bean.SensorEventData;
import com.tencent.tcr.sdk.plugin.bean.ServerMediaAck;
import com.tencent.tcr.sdk.plugin.bean.ServerSession;
import com.tencent.tcr.sdk.plugin.bean.SessionProxy;
import com.tencent.tcr.sdk.plugin.bean.SimulateSensorEvent;
import com.tencent.tcr.sdk.plugin.bean.StreamProfileConfig;
import com.tencent.tcr.sdk.plugin.bean.SwitchIme;
import com.tencent.tcr.sdk.plugin.bean.TouchEvent;
import com.tencent.tcr.sdk.plugin.bean.VideoProfile;
import com.tencent.tcr.sdk.plugin.bean.VideoTransConfig;
import com.tencent.tcr.sdk.plugin.constant.IndexHelper;
import com.tencent.tcr.sdk.plugin.debug.DebugViewManager;
import com.tencent.tcr.sdk.plugin.manager.ActivityLifecycleHolder;
import com.tencent.tcr.sdk.plugin.manager.AudioSinkHolder;
import com.tencent.tcr.sdk.plugin.manager.FpsSample;
import com.tencent.tcr.sdk.plugin.manager.LowFpsDetector;
import com.tencent.tcr.sdk.plugin.manager.LowFpsDetectorHolder;
import com.tencent.tcr.sdk.plugin.manager.LowFpsListener;
import com.tencent.tcr.sdk.plugin.manager.SharedPreferencesHolder;
import com.tencent.tcr.sdk.plugin.manager.BodyStringRequest;
import com.tencent.tcr.sdk.plugin.manager.TcrReporterHolder;
import com.tencent.tcr.sdk.plugin.manager.TcrReporter;
import com.tencent.tcr.sdk.plugin.network.BaseRequest;
import com.tencent.tcr.sdk.plugin.utils.BufferedList;
import com.tencent.tcr.sdk.plugin.utils.SdpParser;
import com.tencent.tcr.sdk.plugin.utils.SessionJsonBuilder;
import com.tencent.tcr.sdk.plugin.utils.Utf8Charsets;
import com.tencent.tcr.sdk.plugin.webrtc.ClosePeerConnectionTask;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollectorHolder;
import com.tencent.tcr.sdk.plugin.webrtc.PeerConnectionClient;
import com.tencent.tcr.sdk.plugin.webrtc.PeerConnectionConfig;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollector;
import com.tencent.tcr.sdk.plugin.webrtc.SetAudioEnabledTask;
import com.tencent.tcr.sdk.plugin.webrtc.SetRemoteAudioVolumeTask;
import com.tencent.tcr.sdk.plugin.webrtc.SetRemoteVideoSinkTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.twebrtc.PeerConnectionFactory;
import org.twebrtc.SessionDescription;
import org.twebrtc.VideoSource;

/**
 * The {@link TcrSession} implementation inner
 */
public final class TcrSessionImpl implements LocalSession, Gamepad, Mouse, Keyboard, TouchScreen,
        MotionSensor {

    private static final String TAG = "TcrSessionImpl";

    /**
     * State codes held in state. Their numeric values matter, because onLocalSdpCreated and
     * onRemoteDescriptionSet branch on IndexHelper.decrementIndex(state), so renumbering them
     * changes which branch runs. Elsewhere they are compared by equality in start, access,
     * onDisconnection, checkReconnect, checkReconnectState and doStop.
     */
    private static final int STATE_NEW = 1;
    private static final int STATE_INITED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PENDING_RECONNECT = 4;
    private static final int STATE_RECONNECTING = 5;
    private static final int STATE_CLOSED = 6;

    /**
     * Remote audio play volume, a value between 0.0 and 10.0.
     */
    public static final NumberRange<Float> audioPlayRange = new NumberRange<>(0.0F, 10.0F);
    /**
     * Passed into every PeerConnectionConfig built by createPeerConnectionClient, so the first
     * client and each reconnect client carry the same id.
     */
    public final String sessionId;
    /**
     * Emptied by doStop as part of session teardown.
     */
    public final ConcurrentHashMap cachedObjects = new ConcurrentHashMap();
    /**
     * This lock is used for all access mState
     */
    public final byte[] lock = new byte[0];
    /**
     * Every access is synchronized on the vector itself. addObserver rejects null and duplicates,
     * notifyEvent iterates a snapshot, and doStop empties it after the STATE_CLOSED event has gone
     * out.
     */
    public final Vector observers = new Vector();
    /**
     * Holds the last clamped volume per track key. setRemoteAudioPlayProfile always writes it
     * under the empty-string key.
     */
    public final ConcurrentHashMap remoteAudioPlayVolumes =
            new ConcurrentHashMap();
    /**
     * One proxy for the whole session. Each new PeerConnectionClient is handed this same object
     * through SetRemoteVideoSinkTask, so a sink set by setVideoSink keeps receiving frames across
     * reconnects. doStop detaches it by posting a null sink.
     */
    public final VideoSinkProxy videoSinkHolder = new VideoSinkProxy();
    /**
     * Registered with the shared PerfValueCollector in the constructor and removed again in
     * doStop.
     */
    public final StatsUpdateObserver perfObserver = new StatsUpdateObserver(this);
    /**
     * Its items are cleared at the start of each reconnect, so no sample from the previous
     * connection carries over.
     */
    public final BufferedList delaySamples = new BufferedList();
    public final TcrSessionConfig config;
    /**
     * Null until startSession parses a server session. getLoginHelper returns null while it is
     * null, and the reconnect branch of onLocalSdpCreated reads it to build the reconnect request.
     */
    public volatile ServerSession serverSession;
    /**
     * Copied from the parsed server session in startSession. Until then it is false, so the input
     * getters return this and the setters take the non-TcrJ path.
     */
    public boolean isTcrJ;
    /**
     * Written by access, as a fresh UUID or null when no WebRTC address is known, and by
     * startSession from the server session's requestID. It is also sent as the request_id common
     * report parameter.
     */
    public volatile String requestId;
    public volatile RemoteDesktopInfo remoteDesktopInfo;
    /**
     * Base64 (NO_WRAP) of the session JSON built from a local description. It is set when the
     * state moves to INITED and rebuilt in the fallback reconnect path. access refuses to run
     * while it is empty.
     */
    public String clientSession;
    public volatile VideoProfile localVideoProfile = null;
    /**
     * Built once per session. checkReconnect only swaps its webRtcClient and reopens channels, so
     * custom channels registered in its channels map survive reconnects.
     */
    public final DataChannelManager signalChannel;
    public KmRemoteDeviceEnv remoteDeviceEnv;
    /**
     * Read without the lock on the fast paths (input methods, first check in checkReconnect). It
     * is changed under lock in onDisconnection, checkReconnect, doStop and onLocalSdpCreated,
     * while the HTTP error listeners write PENDING_RECONNECT without it.
     */
    public volatile int state = STATE_NEW;
    /**
     * Cleared by onDisconnection. Input methods need it true together with STARTED before anything
     * is sent.
     */
    public volatile boolean dataChannelOpen = false;
    /**
     * Saved by access so that the fallback reconnect path can call access again with the same
     * instance list and group flag.
     */
    public List accessInstanceIds;
    public boolean isGroupControl;
    /**
     * Set to true by checkReconnect. markPlayStart receives it, and access reports it as "i2".
     */
    public boolean isReconnecting;
    /**
     * Read by requestReconnect when building the reconnect URL. An empty value stops the session
     * with reason 104006.
     */
    public volatile String reconnectToken;
    /**
     * Handle of the 3 s checkReconnect loop. It is scheduled at most once by onDisconnection and
     * cancelled and nulled by doStop.
     */
    public ScheduledFuture reconnectFuture;
    public PeerConnectionClient peerConnectionClient;
    /**
     * Remembered so that checkReconnect can replay the last local audio and video switches onto
     * the replacement client.
     */
    public volatile boolean localAudioEnabled;
    public volatile boolean localVideoEnabled;
    public long startTimestamp;
    /**
     * Compared with SystemClock.elapsedRealtime() by the idle task. While it stays 0, the
     * difference exceeds 5000 ms once the device has been up more than 5 s, so the grace window
     * does not hold back the idle event.
     */
    public long connectedTimestamp = 0L;
    public long lastStatsTime;
    /**
     * Built from config.userId.
     */
    public final MultiUser localMultiUser;
    public volatile boolean initialized = false;
    /**
     * Copied from startSession's fallback argument. When true, a reconnect goes through access
     * again instead of the direct HTTP reconnect requests.
     */
    public volatile boolean useStartFallback = false;

    /**
     * Runs in a fixed order: it registers the config observer, arms the shared low-fps and idle
     * detectors, builds the peer connection client with its video sink, binds the signalling
     * channel manager, and joins the performance collector. The dump-stream check comes last.
     */
    public TcrSessionImpl(TcrSessionConfig config, String sessionId) {
        LogUtils.i(TAG, "TcrSessionConfig:" + config);
        this.config = config;
        this.sessionId = sessionId;
        this.localMultiUser = new MultiUser(config.userId);
        addObserver(this.config.observer);

        // low-fps-detector
        initLowFpsDetector(this.config);

        // check idle event
        final long idleThreshold = Math.max(this.config.idleThreshold, 5000L);
        // The threshold is raised to at least 5000 ms: a configured 2000 becomes 5000, while 8000
        // stays 8000. The same value is passed as the CLIENT_IDLE event payload.
        IdleDetector idleDetector = IdleDetectorHolder.instance;
        // The idle task notifies nothing unless the data channel is ready. It also stays quiet
        // within 5 s of connectedTimestamp, so a session that has only just connected is not
        // reported idle.
        idleDetector.task = () -> {
            if (!isDataChannelReady()) {
                StringBuilder builder = new StringBuilder("IDleDetector !notifyEvent. mState=");
                LogUtils.v(TAG, KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen=")
                        .append(dataChannelOpen).toString());
                return;
            }
            if (SystemClock.elapsedRealtime() - connectedTimestamp < 5000L) {
                LogUtils.v(TAG, "IDleDetector !notifyEvent for just connected");
                return;
            }
            LogUtils.v(TAG, "IDleDetector notifyEvent");
            notifyEvent(TcrSession.Event.CLIENT_IDLE, Long.valueOf(idleThreshold));
        };
        // IdleDetectorHolder.instance is shared. A future left over from an earlier arming is
        // cancelled without interrupting, then the task is scheduled once on cpuExecutor after
        // delayMs.
        idleDetector.delayMs = idleThreshold;
        Future idleFuture = idleDetector.future;
        if (idleFuture != null) {
            idleFuture.cancel(false);
        }
        Runnable idleTask = idleDetector.task;
        if (idleTask != null) {
            idleDetector.future = ThreadPools.cpuExecutor.schedule(idleTask, idleDetector.delayMs,
                    TimeUnit.MILLISECONDS);
        }

        // The client is stored in the field before the sink task is posted, and signalChannel is
        // built on that same client. isTcrJ still holds its default false here, because only
        // startSession sets it.
        PeerConnectionClient client = peerConnectionClient = createPeerConnectionClient(this);
        PeerConnectionClient.executor.execute(new SetRemoteVideoSinkTask(client, videoSinkHolder));
        signalChannel = new DataChannelManager(peerConnectionClient, isTcrJ, new PushMessageHandler(this));

        // Joins the shared collector and records whether the config supplied a raw frame buffer
        // callback.
        PerfValueCollector perfValueCollector = PerfValueCollectorHolder.instance;
        perfValueCollector.addObserver(perfObserver);
        perfValueCollector.perfValues.hasVideoFrameCallback = null != this.config.videoFrameBufferCallback;

        // The returns below only skip the dump task, since every final field is already assigned.
        // The task starts only when the property reads "false" (ignoring case) and the app carries
        // FLAG_DEBUGGABLE. Any exception while reading the flags also skips it.
        if ("false".equalsIgnoreCase(PropertyUtils.getQuickly("log.tag.tcr.dump-stream", ""))) {
            try {
                if ((TcrSdkContext.appContext.getApplicationInfo().flags
                        & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            TcrSessionImpl.startDumpStreamTask();
        }
    }

    /**
     * Called on ioExecutor from startSession. Line breaks in the SDP are escaped so the whole
     * answer fits in one reported log line.
     */
    public static void logRemoteAnswer(ServerSession serverSession) {
        LogUtils.i(TAG, "start() serverSession=" + serverSession);
        String msg = "start() remote answer=" + SessionJsonBuilder.escapeLineBreaks(serverSession.sdp);
        TcrReporterHolder.instance.reportLog(msg);
    }

    /**
     * Runs applyFieldTrialFlags 1 s after the call and then every 30 s after each run finishes.
     * The returned future is not kept.
     */
    public static void startDumpStreamTask() {
        ThreadPools.cpuExecutor.scheduleWithFixedDelay(TcrSessionImpl::applyFieldTrialFlags,
                1L, 30L, TimeUnit.SECONDS);
    }

    /**
     * Each flag is switched on by its own system property read at run time.
     * PeerConnectionFactory.initializeFieldTrials is then called again with the whole accumulated
     * PeerConnectionClient.fieldTrials string.
     */
    public static void applyFieldTrialFlags() {
        if ("true".equalsIgnoreCase(PropertyUtils.getQuickly("log.tag.tcr.dynamic-dump-stream",
                ""))) {
            final String dumpStreamDir = FieldStringUtils.concat(new StringBuilder()
                    .append(TcrSdkContext.appContext.getExternalFilesDir(null).getAbsolutePath()),
                    File.separator, "tcg_streams");
            // A failed mkdirs is only logged, and the directory flag is still appended below.
            File tmp = new File(dumpStreamDir);
            if (!tmp.exists()) {
                if (!FileUtils.mkdirs(tmp)) {
                    LogUtils.e(TAG, "initDynamicDumpStreamRunnable() mkdirs fail. dumpStreamDir=" + dumpStreamDir);
                }
            }
            // Slashes in the path are turned into semicolons. For example "/a/b/tcg_streams"
            // becomes "WebRTC-DynamicDecoderDataDumpDirectory/;a;b;tcg_streams", followed by "/"
            // when appended.
            final String flag = "WebRTC-DynamicDecoderDataDumpDirectory/"
                    + dumpStreamDir.replace("/", ";");
            PeerConnectionClient.fieldTrials += flag + "/";
            PeerConnectionFactory.initializeFieldTrials(PeerConnectionClient.fieldTrials);
        }

        // Appends the key-frame trial name with its trailing "/" to the existing trial string
        // before re-initializing.
        if ("true".equalsIgnoreCase(PropertyUtils.getQuickly("log.tag.tcr.request-key-frame",
                ""))) {
            PeerConnectionClient.fieldTrials = FieldStringUtils.concat(new StringBuilder(),
                    PeerConnectionClient.fieldTrials, "WebRTC-RequestKeyFrame/");
            PeerConnectionFactory.initializeFieldTrials(PeerConnectionClient.fieldTrials);
        }
    }

    @Override
    public final boolean start(String serverSession) {
        return startSession(serverSession, null, null, false);
    }

    @Override
    public final boolean access(List instanceIds, boolean isGroupControl) {
        // Allowed only in INITED or RECONNECTING. RECONNECTING is what lets the fallback reconnect
        // path in onLocalSdpCreated call this method again. Refusals are reported with code 109001
        // and the state name.
        if (state != STATE_INITED && state != STATE_RECONNECTING) {
            LogUtils.e(TAG, "access() illegal mState=".concat(KeyNameConverter.stateName(state)));
            HashMap event = new HashMap();
            event.put("event_code", "access");
            event.put("event_result_code", "109001");
            event.put("event_result_msg", "state=".concat(KeyNameConverter.stateName(state)));
            event.put("i1", isGroupControl ? 1 : 0);
            event.put("i2", isReconnecting ? 1 : 0);
            ReportEventManagerHolder.manager.addEvent(event);
            return false;
        }

        // The client session is produced when the local description first moves the state to
        // INITED. Until then there is nothing to send, and code 109003 is reported.
        final String session = this.clientSession;
        if (TextUtils.isEmpty(session)) {
            LogUtils.e(TAG, "access() isGroupControl=" + isGroupControl + " clientSession is empty");
            HashMap event = new HashMap();
            event.put("event_code", "access");
            event.put("event_result_code", "109003");
            event.put("event_result_msg", "clientSession=empty");
            event.put("i1", isGroupControl ? 1 : 0);
            event.put("i2", isReconnecting ? 1 : 0);
            ReportEventManagerHolder.manager.addEvent(event);
            return false;
        }

        // Saved before the request so that a later fallback reconnect can replay this exact call.
        this.accessInstanceIds = instanceIds;
        this.isGroupControl = isGroupControl;
        final long accessTimestamp = System.currentTimeMillis();
        final AccessCallback accessCallback = new AccessCallback(this, instanceIds, isGroupControl, accessTimestamp);
        AndroidInstanceImpl androidInstance = TcrSdkPlugin.getInstance().getAndroidInstance();
        // instanceIds must hold at least one id, because get(0) on an empty list throws. Only the
        // first id is looked up in TcrSdkContext.accessMap.
        String firstInstanceId = (String) instanceIds.get(0);
        InstanceAccessInfo info = (InstanceAccessInfo) TcrSdkContext.accessMap.get(firstInstanceId);
        String rid;
        // A play request is sent only when access info exists for the first instance and has a
        // non-empty WebRTCAddress. Each attempt gets a new UUID request id.
        if (info != null && !TextUtils.isEmpty(info.WebRTCAddress)) {
            rid = UUID.randomUUID().toString();
            LogUtils.i("AndroidInstanceImpl", "play() isGroupControl=" + isGroupControl + " instanceIds: "
                    + instanceIds + " rid=" + rid);
            PlayCallback playCallback = new PlayCallback(androidInstance, accessCallback, info, rid, instanceIds,
                    isGroupControl, session);
            String hostInstanceId = (String) instanceIds.get(0);
            BaseRequest playRequest = new PlayRequest(playCallback, rid, isGroupControl, info, false, session,
                    hostInstanceId, instanceIds);
            playRequest.execute(TcrSdkPlugin.getInstance().getRequestQueue());
        } else {
            LogUtils.e("AndroidInstanceImpl", "play() isGroupControl=" + isGroupControl + " WebRTCAddress is empty");
            // The failure goes to accessCallback synchronously with code 100011, and rid stays
            // null. The method still returns true and reports an access event with result "0"
            // below.
            accessCallback.onFailure(100011, "WebRTCAddress is empty");
            rid = null;
        }
        // Overwrites any id set by an earlier start or access, including with null on the failure
        // path.
        this.requestId = rid;
        LogUtils.i(TAG, "access() isGroupControl=" + isGroupControl + " instanceIds=" +
                instanceIds + " mRequestId=" + requestId);

        // Access time is recorded in the shared SessionTimingHolder whether or not the play
        // request was sent.
        SessionTimingHolder.instance.accessTime = System.currentTimeMillis();
        LogUtils.d("TimeCost", "onAccess() mAccessTime=" + SessionTimingHolder.instance.accessTime);

        // collect
        TcrReporterHolder.instance.addCommonParamIfNotNull("app_id", TcrSdkContext.tokenPrefix);
        TcrReporterHolder.instance.addCommonParamIfNotNull("request_id", requestId);
        TcrReporterHolder.instance.addCommonParamIfNotNull("host_name", instanceIds.get(0));
        TcrReporterHolder.instance.addCommonParamIfNotNull("user_id", this.config.userId);
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("app_id", TcrSdkContext.tokenPrefix);
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("request_id", requestId);
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("host_name", instanceIds.get(0));
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("user_id", this.config.userId);
        HashMap event = new HashMap();
        event.put("event_code", "access");
        event.put("event_result_code", "0");
        event.put("i1", isGroupControl ? 1 : 0);
        event.put("i2", isReconnecting ? 1 : 0);
        ReportEventManagerHolder.manager.addEvent(event);
        return true;
    }

    @Override
    public final void release() {
        // Reason 104005 maps to game_stop value 3 in doStop's report.
        doStop(104005, "release session");
    }

    @Override
    public final String getRequestId() {
        return requestId;
    }

    @Override
    public final void setVideoSink(VideoSink videoSink) {
        // Only the adapter inside the long-lived proxy changes, so no task on the peer connection
        // executor is needed. Null simply stops delivery.
        if (videoSink == null) {
            videoSinkHolder.adapter = null;
        } else {
            videoSinkHolder.adapter = new VideoSinkAdapter(videoSink);
        }

        LogUtils.i(TAG, "setVideoSink() videoSink=" + videoSink);
    }

    @Override
    public final void setAudioSink(AudioSink audioSink) {
        // Wraps the sink and sets it directly on the current client's audio playback manager.
        PeerConnectionClient client = peerConnectionClient;
        LogUtils.i("PeerConnectionClient", "setAudioSink " + audioSink);
        client.audioPlaybackManager.sinkHolder = new AudioSinkHolder(audioSink);
    }

    @Override
    public final void setEnableLocalAudio(boolean enable) {
        // Not supported for TcrJ sessions. Since isTcrJ is set only by startSession, a call before
        // start takes the normal path.
        if (isTcrJ) {
            LogUtils.w(TAG, "setEnableLocalAudio() is not supported.");
            return;
        }

        // Remembered before posting so checkReconnect can reapply it to a replacement client.
        localAudioEnabled = enable;
        PeerConnectionClient.executor.execute(new SetAudioEnabledTask(peerConnectionClient, enable, true));
    }

    @Override
    public final void setEnableLocalVideo(boolean enable) {
        if (isTcrJ) {
            LogUtils.w(TAG, "setEnableLocalVideo() is not supported.");
            return;
        }

        localVideoEnabled = enable;
        peerConnectionClient.postEnableLocalVideo(enable);
    }

    @Override
    public final void setRemoteAudioPlayProfile(float volume) {
        // The volume is clamped into audioPlayRange: 12.5 becomes 10.0 and -1.0 becomes 0.0.
        Float clampedVolume = audioPlayRange.clamp(volume);
        float floatVolume = clampedVolume;
        // With the empty track id, the volume is stored under the "" key and posted through
        // AllTracksFilter.
        final String trackId = "";
        remoteAudioPlayVolumes.put(trackId, clampedVolume);
        // 全局调整或对特定 Track 调整
        if (TextUtils.isEmpty(trackId)) {
            PeerConnectionClient.executor.execute(new SetRemoteAudioVolumeTask(peerConnectionClient,
                    new AllTracksFilter(), floatVolume));
            return;
        }
        PeerConnectionClient.executor.execute(new SetRemoteAudioVolumeTask(peerConnectionClient,
                new TrackIdFilter(trackId), floatVolume));
    }

    @Override
    public final void setEnableAudioPlaying(boolean enable) {
        PeerConnectionClient client = peerConnectionClient;
        LogUtils.i("PeerConnectionClient", "setEnableAudioTrackPlaying " + enable);
        // Writes the flag straight onto the current client's playback manager, without going
        // through the peer connection executor.
        client.audioPlaybackManager.enabled = enable;
    }

    @Override
    public final void setLocalVideoProfile(int width, int height, int fps, int minBitrateKbps, int maxBitrateKbps,
            boolean isPreferHardwareEncoder) {
        if (isTcrJ) {
            LogUtils.w(TAG, "setLocalVideoBitrate() is not supported.");
            return;
        }

        // Both dimensions must lie in 128..1920, fps must be positive, maxBitrate positive and
        // minBitrate in 0..maxBitrate. For example 1280x720 at 30 fps with 500..2000 kbps passes,
        // while a width of 2560 or min 3000 with max 2000 is rejected.
        if (width < 128 || (width > 1920) || height < 128 || height > 1920 ||
                minBitrateKbps < 0 || maxBitrateKbps <= 0 || minBitrateKbps > maxBitrateKbps || fps <= 0) {
            // A rejected profile is only logged. The previous localVideoProfile stays in place and
            // nothing is posted.
            LogUtils.e(TAG, "setLocalVideoProfile() width=" + width + " height=" + height + " fps=" + fps +
                    " minBitrate=" + minBitrateKbps + " maxBitrate=" + maxBitrateKbps);
            return;
        }

        // The accepted profile is kept in the volatile field and posted to the current client.
        localVideoProfile = new VideoProfile(width, height, fps, minBitrateKbps,
                maxBitrateKbps, isPreferHardwareEncoder);
        peerConnectionClient.postLocalVideoProfile(localVideoProfile);
    }

    @Override
    public final void pauseStreaming() {
        // A null type means the whole stream. See the overload below for what that changes
        // locally.
        pauseStreaming(null);
    }

    @Override
    public final void resumeStreaming() {
        resumeStreaming(null);
    }

    @Override
    public final void pauseStreaming(String type) {
        // Requires STARTED and an open data channel, otherwise the call only logs a warning.
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("pauseStreaming() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "pauseStreaming() is not supported.");
            return;
        }
        LogUtils.i(TAG, "pauseStreaming() type=" + type);
        VideoTransConfig transConfig = new VideoTransConfig("pause");
        transConfig.media = type;
        signalChannel.sendRequest(transConfig, null);
        // Only a whole-stream pause (null or empty type) also pauses the shared low-fps detector,
        // under its own monitor, and turns off detailed stats. A typed pause only sends the
        // request.
        if (TextUtils.isEmpty(type)) {
            LowFpsDetector lowFpsDetector = LowFpsDetectorHolder.detector;
            synchronized (lowFpsDetector) {
                lowFpsDetector.paused = true;
            }
            PerfValueCollectorHolder.instance.perfValues.detailedStatsEnabled = false;
        }
    }

    @Override
    public final void resumeStreaming(String type) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("resumeStreaming() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "resumeStreaming() is not supported.");
            return;
        }
        LogUtils.i(TAG, "resumeStreaming() type=" + type);
        VideoTransConfig transConfig = new VideoTransConfig("resume");
        transConfig.media = type;
        signalChannel.sendRequest(transConfig, null);
        // Mirrors pauseStreaming: only a whole-stream resume re-enables the low-fps detector and
        // detailed stats.
        if (TextUtils.isEmpty(type)) {
            LowFpsDetector lowFpsDetector = LowFpsDetectorHolder.detector;
            synchronized (lowFpsDetector) {
                lowFpsDetector.paused = false;
            }
            PerfValueCollectorHolder.instance.perfValues.detailedStatsEnabled = true;
        }
    }

    @Override
    public final Gamepad getGamepad() {
        // The session object itself serves as the input interfaces. TcrJ sessions get null, which
        // callers must check after start.
        if (isTcrJ) {
            LogUtils.w(TAG, "getGamePad() is not supported.");
            return null;
        }
        return this;
    }

    @Override
    public final Mouse getMouse() {
        if (isTcrJ) {
            LogUtils.w(TAG, "getMouse() is not supported.");
            return null;
        }
        return this;
    }

    @Override
    public final Keyboard getKeyboard() {
        if (isTcrJ) {
            LogUtils.w(TAG, "getKeyboard() is not supported.");
            return null;
        }
        return this;
    }

    @Override
    public final TouchScreen getTouchScreen() {
        if (isTcrJ) {
            LogUtils.w(TAG, "getKeyboard() is not supported.");
            return null;
        }
        return this;
    }

    @Override
    public final MotionSensor getMotionSensor() {
        if (isTcrJ) {
            LogUtils.w(TAG, "getMotionSensor() is not supported.");
            return null;
        }
        return this;
    }

    @Override
    public final LoginHelper getLoginHelper() {
        // Null before startSession has parsed a server session.
        ServerSession session = serverSession;
        if (session == null) {
            LogUtils.e(TAG, "getLoginHelper() session=null");
            return null;
        }
        // A missing game config is passed on as the empty string.
        String gameConfigStr = session.gameConfig == null ? "" : session.gameConfig.toString();
        return new LoginHelperImpl(signalChannel, gameConfigStr);
    }

    @Override
    public final void checkKeyboardCapsLock(AsyncCallback callback) {
        // When the channel is not ready, the method returns without ever invoking callback.
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("checkKeyboardCapsLock() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        // The capslock_state reply is routed to callback through AsyncResponseHandler.
        signalChannel.sendRequest(new EventBase("capslock_state"), new AsyncResponseHandler(null, null,
                callback));
    }

    @Override
    public final void sendCustomAudioData(ByteBuffer data, long timestampMs) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("sendCustomAudioData() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        PeerConnectionClient client = peerConnectionClient;
        // Data is passed to the client's audio device module when one exists. Otherwise it is
        // dropped without a log.
        if (client.audioDeviceModule != null) {
            client.audioDeviceModule.sendCustomAudioData(data, timestampMs);
        }
    }

    @Override
    public final void sendCustomVideo(VideoFrame videoFrame) {
        // Needs enableCustomVideoCapture in the config, which also sets externalCapture on every
        // client built by createPeerConnectionClient.
        if (!config.enableCustomVideoCapture) {
            LogUtils.w(TAG, "sendCustomVideo() !enableCustomVideoCapture");
            return;
        }

        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("sendCustomVideo() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        // Only WebRtcVideoFrame is accepted. Its wrapped frame is pushed into the current client's
        // video source as if captured, and any other VideoFrame implementation is logged and
        // dropped.
        if (videoFrame instanceof WebRtcVideoFrame) {
            final WebRtcVideoFrame webRtcVideoFrame = (WebRtcVideoFrame) videoFrame;
            PeerConnectionClient client = peerConnectionClient;
            org.twebrtc.VideoFrame frame = webRtcVideoFrame.frame;
            VideoSource localVideoSource = client.videoSource;
            // The video source can be absent on the current client, in which case the frame is
            // dropped with a warning.
            if (localVideoSource == null) {
                LogUtils.w("PeerConnectionClient", "sendCustomVideo() mLocalVideoSource is null");
                return;
            }
            localVideoSource.getCapturerObserver().onFrameCaptured(frame);
            return;
        }
        LogUtils.e(TAG, "sendCustomVideo() videoFrame not supported");
    }

    @Override
    public final void touch(float x, float y, int id, int action, int touchMajor, int touchMinor, long downTime,
            float x1, float y1, float x2, float y2, float x3, float y3, float x4) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("touch() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        // Serialized with Gson and sent as one JSON input event through the signalling channel.
        final TouchEvent event = new TouchEvent(x, y, id, action, touchMajor, touchMinor, downTime, x1, y1, x2, y2,
                x3, y3, x4);
        final String json = JsonUtils2.gson.toJson(event);
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void touch(float x, float y, int id, int action, int touchMajor, int touchMinor, long downTime) {
        // The short form fills the seven extra coordinates with 0.0 and delegates.
        touch(x, y, id, action, touchMajor, touchMinor, downTime, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    @Override
    public final void onMouseDeltaMove(int dx, int dy) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onMouseDeltaMove() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        final MouseDeltaMove move = new MouseDeltaMove(dx, dy);
        final String data = JsonUtils2.gson.toJson(move);
        signalChannel.sendInputEvent(data);
    }

    @Override
    public final void onMouseKey(Mouse.KeyType key, boolean press) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onMouseKey() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        // The enum constant's toString() is the key name sent to the remote side.
        final MouseKey mouseKey = new MouseKey(key.toString(), press);
        final String data = JsonUtils2.gson.toJson(mouseKey);
        signalChannel.sendInputEvent(data);
    }

    @Override
    public final void onMouseMoveTo(int x, int y) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onMouseMoveTo() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        final MouseMove move = new MouseMove(x, y);
        final String data = JsonUtils2.gson.toJson(move);
        signalChannel.sendInputEvent(data);
    }

    @Override
    public final void onMouseScroll(float delta) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onMouseScroll() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        final MouseScroll scroll = new MouseScroll(delta);
        final String data = JsonUtils2.gson.toJson(scroll);
        signalChannel.sendInputEvent(data);
    }

    @Override
    public final void preserveApps(List pkgName) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("preserveApps() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "preserveApps() is not supported.");
            return;
        }
        LogUtils.i(TAG, "preserveApps() pkgName=" + pkgName);
        // App management commands are wrapped in a CgRequest and sent as a raw message on the
        // "cloud_device" channel, not through sendRequest.
        String data = JsonUtils2.gson.toJson(new CgRequest("preserve_clean_app", new PreserveApps(pkgName)));
        signalChannel.sendMessage("cloud_device", data);
    }

    @Override
    public final void distributeApp(String pkgName) {
        // An empty package name is rejected before the readiness check, so it is logged as an
        // error even when the channel is closed.
        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.e(TAG, "distributeApp() pkgName=" + pkgName);
            return;
        }
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("distributeApp() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "distributeApp() is not supported.");
            return;
        }
        LogUtils.i(TAG, "distributeApp() pkgName=" + pkgName);
        String data = JsonUtils2.gson.toJson(new CgRequest("distribute_app", new DistributeApp(pkgName)));
        signalChannel.sendMessage("cloud_device", data);
    }

    @Override
    public final void keepAppInForeground(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.e(TAG, "keepAppInForeground() pkgName=" + pkgName);
            return;
        }
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("keepAppInForeground() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "keepAppInForeground() is not supported.");
            return;
        }
        LogUtils.i(TAG, "keepAppInForeground() pkgName=" + pkgName);
        // Sends keep_front_app with the package and true. disableForegroundApp below sends the
        // same command with "" and false.
        String data = JsonUtils2.gson.toJson(new CgRequest("keep_front_app", new KeepAppInForeground(pkgName, true)));
        signalChannel.sendMessage("cloud_device", data);
    }

    @Override
    public final void disableForegroundApp() {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("disableForegroundApp() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "disableForegroundApp() is not supported.");
            return;
        }
        LogUtils.i(TAG, "disableForegroundApp()");
        String data = JsonUtils2.gson.toJson(new CgRequest("keep_front_app", new KeepAppInForeground("", false)));
        signalChannel.sendMessage("cloud_device", data);
    }

    @Override
    public final void restartCloudApp() {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("restartCloudApp() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "restartCloudApp() is not supported.");
            return;
        }
        LogUtils.i(TAG, "restart cloud app");
        // The restart command reuses VideoTransConfig, the same request type as pause and resume.
        signalChannel.sendRequest(new VideoTransConfig("restart"), null);
    }

    @Override
    public final void setRemoteDesktopResolution(int width, int height) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("setRemoteDesktopResolution() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            // TcrJ takes a 6-byte binary frame: 'S', 1, then width and height as 16-bit
            // little-endian. For example 1280x720 gives bytes 0x00 0x05 0xD0 0x02, and values
            // above 65535 lose their upper bits.
            byte[] data = new byte[6];
            data[0] = 'S';
            data[1] = 1;
            data[2] = (byte) (width & 0xFF);
            data[3] = (byte) ((width >> 8) & 0xFF);
            data[4] = (byte) (height & 0xFF);
            data[5] = (byte) ((height >> 8) & 0xFF);
            signalChannel.sendBinary(ByteBuffer.wrap(data), null);
            return;
        }
        // Other sessions get a JSON DesktopRes request with no response handler.
        signalChannel.sendRequest(new DesktopRes(width, height), null);
    }

    @Override
    public final void setDisableCloudInput(boolean disable) {
        if (!isDataChannelReady()) {
            LogAppender.appendAndLogWarning(new StringBuilder("switchInputMethod() mState= mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "switchInputMethod() is not supported.");
            return;
        }
        // The disable flag is passed unchanged into SwitchIme.
        signalChannel.sendRequest(new SwitchIme(disable), null);
    }

    @Override
    public final void pasteText(String text) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("pasteText() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "pasteText() is not supported.");
            return;
        }
        // A null text is sent as the empty string.
        text = text == null ? "" : text;
        signalChannel.sendRequest(new PasteTextConfig(text), new AsyncResponseHandler("pasteText()"));
    }

    @Override
    public final void inputText(String content, boolean override, int indexAfterOverride) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("inputText() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        if (isTcrJ) {
            LogUtils.w(TAG, "inputText() is not supported.");
            return;
        }
        content = content == null ? "" : content;
        // In override mode a negative index is replaced by 0. In append mode the index is sent as
        // given.
        if (override && (indexAfterOverride < 0)) {
            LogUtils.w(TAG, "inputText() invalid indexAfterOverride=" + indexAfterOverride + ", using 0");
            indexAfterOverride = 0;
        }
        final String modeStr = override ? "override" : "append";
        LogUtils.i(TAG, "inputText() content=" + content + " mode=" + modeStr +
                (override ? " indexAfterOverride=" + indexAfterOverride : ""));
        signalChannel.sendRequest(new InputTextConfig(content, override, indexAfterOverride),
                new AsyncResponseHandler("inputText()"));
    }

    @Override
    public final void setMouseCursorStyle(Mouse.CursorStyle style) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("setMouseCursorStyle() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        // The API enum's toString() becomes the cursor style name in the request bean.
        final com.tencent.tcr.sdk.plugin.bean.CursorStyle cursorStyle
                = new com.tencent.tcr.sdk.plugin.bean.CursorStyle(style.toString());
        signalChannel.sendRequest(cursorStyle, null);
    }

    @Override
    public final void connectGamepad() {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("connectGamepad() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        // Connect and disconnect travel as plain EventBase input events with no payload.
        signalChannel.sendInputEvent(JsonUtils2.gson.toJson(new EventBase("gamepadconnect")));
    }

    @Override
    public final void disconnectGamepad() {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("disconnectGamepad() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        signalChannel.sendInputEvent(JsonUtils2.gson.toJson(new EventBase("gamepaddisconnect")));
    }

    @Override
    public final void onGamepadKey(int key, boolean press) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onGamepadKey() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        // The raw key code and press flag are sent as a "gamepadkey" event.
        final GamePadEvent event = new GamePadEvent("gamepadkey", key, press);
        final String json = JsonUtils2.gson.toJson(event);
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void onGamepadStick(Gamepad.KeyType keyType, int x, int y) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onGamepadStick() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        GamePadAxis axis = new GamePadAxis(keyType.toString(), x, y);
        final String json = JsonUtils2.gson.toJson(axis);
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void onGamepadTrigger(Gamepad.KeyType keyType, int value, boolean press) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onGamepadTrigger() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        // The trigger value is forwarded without range checks, together with the key type name.
        GamePadTrigger trigger = new GamePadTrigger(keyType.toString(), value, press);
        final String json = JsonUtils2.gson.toJson(trigger);
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void onSensorChanged(SensorEvent sensor) {
        // Null is rejected before the readiness check.
        if (null == sensor) {
            LogUtils.w(TAG, "onSensorChanged() invalid data, event=" + sensor);
            return;
        }

        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onSensorChanged() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        final SensorEventData eventData = new SensorEventData(sensor);
        // Readings the bean reports as invalid are dropped without a log.
        if (!eventData.isValid()) {
            return;
        }
        final String json = JsonUtils2.gson.toJson(eventData);
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void onLocationChanged(double latitude, double longitude) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onLocationChanged() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        final String json = JsonUtils2.gson.toJson(new LocationEventData(latitude, longitude));
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void onSimulateSensorEvent(MotionSensor.SensorType sensorType) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onLocationChanged() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        final String json = JsonUtils2.gson.toJson(new SimulateSensorEvent(sensorType.toString()));
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void onKeyboard(int keycode, boolean press) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onKeyboard() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        // This overload sends capsLock state 0. The three-argument overload sends 1 for on and 2
        // for off.
        final KeyBoardEvent event = new KeyBoardEvent("keyboard", keycode, press, 0);
        final String json = JsonUtils2.gson.toJson(event);
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void onKeyboard(int keycode, boolean press, boolean capsLockOn) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("onKeyboard() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        final KeyBoardEvent event = new KeyBoardEvent("keyboard", keycode, press, capsLockOn ? 1 : 2);
        final String json = JsonUtils2.gson.toJson(event);
        signalChannel.sendInputEvent(json);
    }

    @Override
    public final void requestChangeSeat(String userId, MultiUser.Role targetRole, int targetPlayerIndex,
            AsyncCallback callback) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("requestChangeSeat() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        LogUtils.i(TAG, "applyChangeSeat()" + " userId:" + userId + " targetRole:" + targetRole
                + " targetPlayerIndex:" + targetPlayerIndex);
        // Parameters are checked only after readiness. If the channel is not ready, callback is
        // never invoked. An empty userId, null role or negative index fails with 100011.
        if (TextUtils.isEmpty(userId) || targetRole == null || targetPlayerIndex < 0) {
            if (callback != null) {
                callback.onFailure(100011, "invalid param");
            }
            return;
        }
        ApplySeatChangeCallback applySeatChangeCallback = new ApplySeatChangeCallback(callback);
        signalChannel.sendRequest(new ApplySeatChangeAck(userId, targetRole.toString(), targetPlayerIndex), applySeatChangeCallback);
    }

    @Override
    public final void changeSeat(String userId, MultiUser.Role targetRole, int targetPlayerIndex,
            AsyncCallback callback) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("changeSeat() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        LogUtils.i(TAG, "changeSeat()" + " userId:" + userId + " targetRole:" + targetRole
                + " targetPlayerIndex:" + targetPlayerIndex);
        // Same checks as requestChangeSeat. The reply is handled by SeatChangeCallback instead of
        // ApplySeatChangeCallback.
        if (TextUtils.isEmpty(userId) || targetRole == null || targetPlayerIndex < 0) {
            if (callback != null) {
                callback.onFailure(100011, "invalid param");
            }
            return;
        }
        SeatChangeCallback seatChangeCallback = new SeatChangeCallback(callback);
        signalChannel.sendRequest(new SeatChangeAck(userId, targetRole.toString(), targetPlayerIndex), seatChangeCallback);
    }

    @Override
    public final void setMicMute(String userId, int micStatus, AsyncCallback callback) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("setMicMute() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        LogUtils.i(TAG, "setMicMute" + " userID:" + userId + " micStatus:" + micStatus);
        // Only mic status 0, 1 or 2 is accepted. Any other value fails with 100011.
        if (TextUtils.isEmpty(userId) || (micStatus != 0 && micStatus != 1 && micStatus != 2)) {
            if (callback != null) {
                callback.onFailure(100011, "invalid param");
            }
            return;
        }
        MicMuteCallback micMuteCallback = new MicMuteCallback(userId, micStatus, callback);
        // The callback object keeps userId and micStatus alongside the caller's callback.
        signalChannel.sendRequest(new AckMicStatus(micStatus, userId), micMuteCallback);
    }

    @Override
    public final void syncRoomInfo() {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("syncRoomInfo() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        // No response handler is attached, so any reply is not routed back through this call.
        signalChannel.sendRequest(new EventBase("sync_seats"), null);
    }

    @Override
    public final void resetKeyboardCapsLock() {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("resetKeyboardCapsLock() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        signalChannel.sendRequest(new EventBase("reset_capslock"),
                new AsyncResponseHandler("resetKeyboardCapsLock()"));
    }

    @Override
    public final void resetKeyboard() {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("resetKeyboard() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }
        signalChannel.sendRequest(new EventBase("keys_clean"),
                new AsyncResponseHandler("reset()"));
    }

    @Override
    public final void setRemoteVideoProfile(int minFps, int minBitrateKbps, int maxBitrateKbps,
            AsyncCallback callback) {
        // The short overload passes -1 for maxFps and keyFrameIntervalSec.
        setRemoteVideoProfile(minFps, minBitrateKbps, maxBitrateKbps, -1, -1,
                callback);
    }

    @Override
    public final void setRemoteVideoProfile(int minFps, int minBitrateKbps, int maxBitrateKbps,
            int maxFps, int keyFrameIntervalSec, AsyncCallback callback) {
        if (!isDataChannelReady()) {
            StringBuilder builder = new StringBuilder("setRemoteVideoProfile() mState=");
            LogAppender.appendAndLogWarning(KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen="),
                    dataChannelOpen, TAG);
            return;
        }

        // Each value is clamped on its own: fps to 10..60 and both bitrates to 100..15000. For
        // example minFps 5 gives 10 and maxBitrate 20000 gives 15000, and min is not compared with
        // max afterwards.
        final int fps = Math.min(Math.max(10, minFps), 60);
        final int minBitrate = Math.min(Math.max(minBitrateKbps, 100), 15000);
        final int maxBitrate = Math.min(Math.max(maxBitrateKbps, 100), 15000);
        LogUtils.i(TAG, "setRemoteVideoProfile() fps=" + fps + " bitrate=[" + minBitrate + "," + maxBitrate + "]");
        if (isTcrJ) {
            // TcrJ takes an 8-byte frame: 'X', 1, min and max bitrate as 16-bit little-endian, fps
            // in one byte and a trailing 0. For example 15000 kbps is written as 0x98 0x3A.
            byte[] data = new byte[8];
            data[0] = 'X';
            data[1] = 1;
            data[2] = (byte) (minBitrate & 0xFF);
            data[3] = (byte) ((minBitrate >> 8) & 0xFF);
            data[4] = (byte) (maxBitrate & 0xFF);
            data[5] = (byte) ((maxBitrate >> 8) & 0xFF);
            data[6] = (byte) (fps & 0xFF);
            data[7] = 0;
            signalChannel.sendBinary(ByteBuffer.wrap(data), null);
            return;
        }
        // maxFps and keyFrameIntervalSec are forwarded unclamped, so -1 from the short overload
        // reaches the request as is.
        StreamProfileConfig profileConfig = new StreamProfileConfig("res_mode", "",
                maxBitrate, minBitrate, "Kbps", fps, maxFps, keyFrameIntervalSec);
        AsyncResponseHandler handler = new AsyncResponseHandler(TAG, "setRemoteVideoProfile()",
                callback);
        signalChannel.sendRequest(profileConfig, handler);
    }

    @Override
    public final CustomDataChannel createCustomDataChannel(int port, CustomDataChannel.Observer observer) {
        return createCustomDataChannel(port, null, observer);
    }

    @Override
    public final CustomDataChannel createCustomDataChannel(int port, String label,
            CustomDataChannel.Observer observer) {
        DataChannelManager manager = signalChannel;
        // Channels are keyed by port. A second call for the same port returns the existing channel
        // and ignores the new label and observer.
        CustomDataChannelImpl existing = (CustomDataChannelImpl) manager.channels.get(port);
        if (existing != null) {
            LogUtils.i("DataChannelMgr", "createCustomDataChannel() find. port=" + port);
            return existing;
        }
        CustomDataChannelImpl impl = new CustomDataChannelImpl(port, label, observer, manager);
        // The WebRTC channel is created with impl.label before the impl is registered in channels.
        // checkReconnect later recreates every registered impl on the replacement client.
        manager.webRtcClient.createDataChannel(impl.label, impl);
        manager.channels.put(port, impl);
        LogUtils.i("DataChannelMgr", "createCustomDataChannel() create. port=" + port);
        return impl;
    }

    public final boolean isDataChannelReady() {
        // Both conditions are needed: the data channel can report open while the state is not yet
        // STARTED.
        return state == STATE_STARTED && dataChannelOpen;
    }

    public final void setServerSession(ServerSession serverSession) {
        this.serverSession = serverSession;

        // The H.264 profile-level-id is extracted off the caller's thread, so code reading
        // serverSession right after this call may not see it yet.
        ThreadPools.cpuExecutor.execute(() -> {
            String profileLevelId = SdpParser.extractH264ProfileLevelId(serverSession.sdp);
            LogUtils.d(TAG, "setServerSession() set profileLevelId=" + profileLevelId);
            this.serverSession.profileLevelId = profileLevelId;
        });
    }

    public final void requestJetsonReconnect(ServerSession serverSession, SessionDescription description) {
        LogUtils.i(TAG, "jetson reconnecting");

        // The session id is read before the request id is rotated.
        final String sessionId = serverSession.planMeta.sessionId;
        // update rid
        final String oldRid = serverSession.requestID;
        // A new request id replaces the old one. Every occurrence of the old id inside streamUrl
        // is rewritten to match.
        serverSession.requestID = UUID.randomUUID().toString();
        serverSession.planMeta.streamUrl = serverSession.planMeta.streamUrl.replace(oldRid,
                serverSession.requestID);

        JSONObject requestParams = new JSONObject();
        JSONObject localSdp = new JSONObject();
        try {
            localSdp.put("type", "offer");
            // Only the "sdp" field of the built session JSON is copied into the offer object sent
            // to the server.
            String tmpTargetSdp = SessionJsonBuilder.buildSessionJson(description, config);
            JSONObject original = new JSONObject(tmpTargetSdp);
            localSdp.put("sdp", original.get("sdp"));
            // The stream URL is the fixed pull-stream base address plus the session's streamUrl as
            // its query.
            requestParams.put("streamurl", "webrtc://gs.liveplay.myqcloud.com/cloudgame?"
                    + serverSession.planMeta.streamUrl);
            requestParams.put("sessionid", sessionId);
            requestParams.put("localsdp", localSdp);
        } catch (JSONException e) {
            LogUtils.e(TAG, "requestReconnectJetson() e=" + e.getMessage());
            onReconnectFailure("requestReconnectJetson() request e=" + e.getMessage());
            return;
        }
        // A successful HTTP response goes to onJetsonReconnectResponse with the server session
        // captured here.
        Response.Listener<JSONObject> listener = response -> onJetsonReconnectResponse(serverSession, response);
        // A network error after Volley's retries does not close the session. It returns the state
        // to PENDING_RECONNECT so checkReconnect tries again on its next tick.
        Response.ErrorListener errorListener = error -> {
            LogUtils.w(TAG, "requestReconnectJetson() onErrorResponse() error=" + error);
            state = STATE_PENDING_RECONNECT;
        };
        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                FieldStringUtils.concat(new StringBuilder(), serverSession.serverIp, "/webrtc/v1/pullstream"),
                requestParams,
                listener,
                errorListener
        );
        // Each attempt times out after 12500 ms, with 3 retries and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 3, 1.0F));
        TcrSdkPlugin.getInstance().getRequestQueue().add(request);
    }

    /**
     * Reconnect path for other servers. The URL needs serverIp, serverPort and reconnectToken all
     * non-empty; if any is missing, or uid cannot be encoded, the session is stopped through
     * onReconnectFailure instead of being retried.
     */
    public final void requestReconnect(final ServerSession serverSession, SessionDescription description) {
        final String token = reconnectToken;
        final String uid = serverSession.userID, ip = serverSession.serverIp,
                port = serverSession.serverPort;
        String url = null;
        try {
            String encodeUid = URLEncoder.encode(uid, "UTF-8");
            if (TextUtils.isEmpty(ip)) {
                LogUtils.e(TAG, "getReconnectUrl() serverIp=null");
            } else if (TextUtils.isEmpty(port)) {
                LogUtils.e(TAG, "getReconnectUrl() serverPort=" + port);
            } else if (TextUtils.isEmpty(token)) {
                LogUtils.e(TAG, "getReconnectUrl() token=" + token);
            } else {
                // Only uid is URL-encoded. Host, port and token go into the query as they are.
                url = "https://cgproxy.cloud-gaming.myqcloud.com/reconnect?host=" + ip + "&port=" + port
                        + "&token=" + token + "&uid=" + encodeUid;
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "encode:" + uid + " failed:" + e.getMessage());
        }

        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "requestReconnect() url=null");
            onReconnectFailure("requestReconnect() url empty.");
            return;
        }
        // the reconnect token is kept out of the log
        LogUtils.i(TAG, "requestReconnect() url=" + url.replace(token, "***"));
        // The session JSON built from the new local description is the request body, and the
        // response string goes to onReconnectResponse.
        Request<String> request = new BodyStringRequest(
                TcrSdkPlugin.getInstance().getRequestQueue(),
                url,
                (Response.Listener<String>) this::onReconnectResponse,
                (Response.ErrorListener) error -> {
                    LogUtils.w(TAG, "requestReconnect() onErrorResponse() error=" + error);
                    // As in the Jetson path, a failed request returns the state to
                    // PENDING_RECONNECT and the still-running checkReconnect loop tries again.
                    state = STATE_PENDING_RECONNECT;
                },
                SessionJsonBuilder.buildSessionJson(description, config)
        );
        // Each attempt times out after 5000 ms, with 3 retries and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0F));
        TcrSdkPlugin.getInstance().getRequestQueue().add(request);
    }

    public final void onReconnectFailure(String reason) {
        // Reason 104006 maps to game_stop value 5 in doStop's report.
        doStop(104006, "onReconnectFailure() reason=" + reason);
    }

    public final void onDisconnection() {
        boolean doDataReset = true;
        // Only a drop from STARTED resets connection data and starts the retry loop. A drop during
        // RECONNECTING just re-arms PENDING_RECONNECT for the running loop, a drop in INITED
        // closes the session, and CLOSED or any other state is only logged.
        synchronized (lock) {
            if (state == STATE_STARTED) {
                LogUtils.i(TAG, "onDisconnection() mState=" + KeyNameConverter.stateName(state)
                        + " change to PENDING_RECONNECT");
                state = STATE_PENDING_RECONNECT;
                // Observers are notified while the lock is held.
                notifyEvent(TcrSession.Event.STATE_RECONNECTING, null);
            } else if (state == STATE_CLOSED) {
                LogUtils.i(TAG, "onDisconnection() mState=".concat(KeyNameConverter.stateName(state)));
                doDataReset = false;
            } else if (state == STATE_RECONNECTING) {
                LogUtils.i(TAG, "onDisconnection() mState=" + KeyNameConverter.stateName(state)
                        + " change to PENDING_RECONNECT");
                state = STATE_PENDING_RECONNECT;
                doDataReset = false;
            } else if (state == STATE_INITED) {
                // doStop takes the same lock again. Java monitors are reentrant, so this nested
                // call does not block.
                LogUtils.w(TAG, "onDisconnection() mState=INITED, doStop");
                doDataReset = false;
                doStop(104011, "onDisconnection() mState=INITED");
            } else {
                LogUtils.e(TAG, "onDisconnection() unexpected mState=".concat(KeyNameConverter.stateName(state)));
                doDataReset = false;
            }
        }
        if (!doDataReset) {
            return;
        }
        // Sending stops at once because isDataChannelReady now fails. The low-fps detector drops
        // its samples and the report marks a disconnection.
        dataChannelOpen = false;
        LowFpsDetectorHolder.detector.clear();
        TcrReporterHolder.instance.addCommonParamIfNotNull("disconnection", Long.valueOf(1L));
        // The retry loop is started once per session; doStop cancels it and clears the field. A
        // second drop while STARTED finds the future still set and only logs.
        if (reconnectFuture == null) {
            Runnable runnable = this::checkReconnect;
            reconnectFuture = ThreadPools.cpuExecutor.scheduleWithFixedDelay(
                    runnable, 1L, 3L, TimeUnit.SECONDS);
        } else {
            LogUtils.e(TAG, "onDisconnection() unexpected mReconnectFuture!=null");
        }
    }

    /**
     * Runs every 3 s from onDisconnection until the session closes. The first state read is
     * unlocked so idle ticks stay cheap; the state is checked again under lock before
     * PENDING_RECONNECT moves to RECONNECTING, so only one tick can win the transition. It also
     * waits while the app is in the background or the network is down, and the state then stays
     * PENDING_RECONNECT for a later tick.
     */
    public final void checkReconnect() {
        if (state != STATE_PENDING_RECONNECT) {
            return;
        }
        // The network query runs outside the lock so that the lock is not held during a system
        // call.
        boolean networkConnected = NetworkUtils.isNetworkConnected(TcrSdkContext.appContext);
        synchronized (lock) {
            if (state != STATE_PENDING_RECONNECT || !ActivityLifecycleHolder.instance.foreground
                    || !networkConnected) {
                LogUtils.d(TAG, "checkReconnect() !condition");
                return;
            }
            state = STATE_RECONNECTING;
        }

        LogUtils.i(TAG, "checkReconnect() mState=PENDING_RECONNECT change to RECONNECTING");
        // Each attempt that wins the transition reports one auto_reconnect event.
        HashMap event = new HashMap();
        event.put("event_code", "auto_reconnect");
        ReportEventManagerHolder.manager.addEvent(event);
        Executor executor = PeerConnectionClient.executor;
        // The old client is closed on the peer connection executor before the replacement is built
        // below.
        executor.execute(new ClosePeerConnectionTask(peerConnectionClient));

        PerfValueCollector perfValueCollector = PerfValueCollectorHolder.instance;
        LogUtils.d("[PerfValueCollector]", "stop()");
        // Stats collection for the old client is stopped here. createPeerConnectionClient starts
        // the collector again with the new client.
        Future statsFuture = perfValueCollector.statsTask;
        if (statsFuture != null) {
            statsFuture.cancel(true);
        }
        perfValueCollector.statsTask = null;

        // This flag is passed to markPlayStart and reported as "i2" by access(), so the next start
        // or access counts as a reconnect. The buffered delay samples are cleared so nothing from
        // the previous attempt carries over.
        isReconnecting = true;
        delaySamples.items.clear();
        // The replacement client gets the same sink proxy and the last local video and audio
        // switches, so the user's settings carry over.
        PeerConnectionClient client = peerConnectionClient = createPeerConnectionClient(this);
        executor.execute(new SetRemoteVideoSinkTask(client, videoSinkHolder));
        peerConnectionClient.postEnableLocalVideo(localVideoEnabled);
        executor.execute(new SetAudioEnabledTask(peerConnectionClient, localAudioEnabled, true));

        DataChannelManager manager = signalChannel;
        manager.webRtcClient = peerConnectionClient;
        // A publisher manager reopens only "cg_publisher". Otherwise the six fixed channels are
        // reopened by name.
        if (manager.publisher) {
            manager.openChannel("cg_publisher");
        } else {
            manager.openChannel("hb");
            manager.openChannel("km");
            manager.openChannel("ack");
            manager.openChannel("cd");
            manager.openChannel("svr");
            manager.openChannel("cloud_device");
        }
        // Custom channels are recreated with the same impl objects, so handles returned by
        // createCustomDataChannel stay usable after a reconnect.
        for (CustomDataChannelImpl channel : (Collection<CustomDataChannelImpl>) manager.channels.values()) {
            LogUtils.i("DataChannelMgr", "createCustomDataChannels() port=" + channel.port);
            manager.webRtcClient.createDataChannel(channel.label, channel);
        }
    }

    public final void notifyEvent(TcrSession.Event type, Object event) {
        Object[] snapshot;
        // The snapshot is copied under the vector's lock and delivered outside it, so observers
        // may add or remove observers while handling an event.
        synchronized (observers) {
            snapshot = observers.toArray();
        }
        // Observers are called from last added to first.
        for (int index = snapshot.length - 1; index >= 0; index--) {
            ((TcrSession.Observer) snapshot[index]).onEvent(type, event);
        }
        // Frequent events such as stats, remote desktop info and cursor images are kept off the
        // debug view, while every other event is echoed there.
        if (TcrSession.Event.CLIENT_STATS != type && TcrSession.Event.REMOTE_DESKTOP_INFO != type
                && TcrSession.Event.CURSOR_IMAGE_INFO != type) {
            DebugViewManager.showLocalEvent(new StringBuilder("onEvent:").append(type)
                    .append(event instanceof String ? (String) event : "").toString());
        }
    }

    public final void initLowFpsDetector(TcrSessionConfig sessionConfig) {
        // Either threshold at -1 or below disables the check. A value of 0 is still accepted.
        final int fpsNum = sessionConfig.lowFpsThresholdCount;
        final int fpsCheckDuration = sessionConfig.lowFpsThresholdDuration;
        if (fpsNum <= -1 || fpsCheckDuration <= -1) {
            return;
        }
        LowFpsDetector lowFpsDetector = LowFpsDetectorHolder.detector;
        // The listener raises CLIENT_LOW_FPS only while the data channel is ready, so samples
        // taken before start or during a reconnect are ignored.
        LowFpsListener listener = () -> {
            if (!isDataChannelReady()) {
                StringBuilder builder = new StringBuilder("initLowFpsDetector() onEvent() mState=");
                LogUtils.d(TAG, KeyNameAppender.appendKeyName(state, builder, " mIsDataChannelOpen=")
                        .append(dataChannelOpen).toString());
                return;
            }
            notifyEvent(TcrSession.Event.CLIENT_LOW_FPS, "");
        };
        // The detector is shared and guarded by its own monitor, the same one used by pause and
        // resume.
        synchronized (lowFpsDetector) {
            lowFpsDetector.pendingChecks.add(new FpsSample(fpsNum, fpsCheckDuration, listener));
        }
    }

    public final PeerConnectionClient createPeerConnectionClient(TcrSessionImpl clientObserver) {
        // Hardware decoding is used unless the device is an emulator or x86, or the stored
        // soft_decoding_enabled preference is true.
        boolean emulatorOrX86 = TcrSdkPlugin.getInstance().isEmulatorOrX86();
        boolean enableHardwareDecode = false;
        if (!emulatorOrX86) {
            SharedPreferences preferences = SharedPreferencesHolder.manager.prefs;
            if (preferences == null) {
                // The preferences must already be loaded, otherwise construction and reconnect
                // fail with IllegalStateException.
                throw new IllegalStateException("mPref=null");
            }
            if (!preferences.getBoolean("soft_decoding_enabled", false)) {
                enableHardwareDecode = true;
            } else {
                LogUtils.i(TAG, "createPeerConnectionClient() software decode");
            }
        } else {
            LogUtils.i(TAG, "createPeerConnectionClient() software decode");
        }
        PeerConnectionConfig connectionConfig = new PeerConnectionConfig();
        connectionConfig.unencryptedAudioVideoOnly = config.optimizeStreamEfficiency;
        connectionConfig.enableHwDecode = enableHardwareDecode;
        SharedPreferences preferences = SharedPreferencesHolder.manager.prefs;
        if (preferences == null) {
            throw new IllegalStateException("mPref=null");
        }
        // -1 is used when no thread count was ever stored. startSession writes this preference
        // from the server session's sdk config.
        connectionConfig.softDecodingThreadNum = preferences.getInt("soft_decoding_threads_num", -1);
        connectionConfig.videoFrameBufferCallback = config.videoFrameBufferCallback;
        connectionConfig.sessionId = sessionId;
        connectionConfig.enableLowLegacyRendering = config.enableLowLegacyRendering;
        // Stream and recorded-audio dumps are read from system properties each time a client is
        // built, so a changed property applies to the next reconnect client.
        connectionConfig.enableDumpStream =
                "true".equalsIgnoreCase(PropertyUtils.getQuickly("log.tag.tcr.dump-stream", ""));
        connectionConfig.enableDumpRecordedAudio =
                "true".equalsIgnoreCase(PropertyUtils.getQuickly("log.tag.tcr.dump-rc-aud", ""));
        // The session itself receives the client's peer connection events, such as
        // onLocalSdpCreated and onRemoteDescriptionSet.
        connectionConfig.peerConnectionEvents = clientObserver;
        connectionConfig.enableCustomAudioCapture = config.enableCustomAudioCapture;
        connectionConfig.inputSampleRate = config.inputSampleRate;
        connectionConfig.useStereoInput = config.useStereoInput;
        connectionConfig.externalCapture = config.enableCustomVideoCapture;
        LogUtils.d("PeerConnectionClient", "Build PeerConnectionClient:" + connectionConfig);
        PeerConnectionClient client = new PeerConnectionClient(connectionConfig);
        // Each new client restarts the shared performance collector, which checkReconnect and
        // doStop stop by cancelling statsTask.
        PerfValueCollectorHolder.instance.start(client);
        return client;
    }

    /**
     * Returns true when the caller must abort: the session left RECONNECTING. The reconnect is
     * then reported as failed, which stops the session. If the session is already CLOSED, doStop
     * returns early and logs a warning.
     */
    public final boolean checkReconnectState(String stage) {
        if (state != STATE_RECONNECTING) {
            LogUtils.w(TAG, "checkStateDuringReconnection() stage=" + stage + " mState="
                    + KeyNameConverter.stateName(state));
            // Leaving RECONNECTING for CLOSED is expected and only warned about. Any other state
            // is also logged as an error before the failure stops the session.
            if (state != STATE_CLOSED) {
                LogUtils.e(TAG, "checkStateDuringReconnection() unexpected mState!");
            }
            onReconnectFailure("checkStateDuringReconnection() mState=".concat(KeyNameConverter.stateName(state)));
            return true;
        }
        return false;
    }

    public final void onJetsonReconnectResponse(ServerSession serverSession, JSONObject response) {
        // The response may arrive after the session closed or dropped again, so the state is
        // checked first.
        if (checkReconnectState("requestReconnectJetson() onResponse()")) {
            return;
        }
        if (null == response) {
            LogUtils.e(TAG, "requestReconnectJetson() onResponse() response=null");
            onReconnectFailure("requestReconnectJetson() onResponse() response=null");
            return;
        }
        LogUtils.i(TAG, "requestReconnectJetson() onResponse() response=" + response);

        final ReconnectRespJetson resp = (ReconnectRespJetson) JsonUtils2.fromJson(response.toString(),
                ReconnectRespJetson.class, true);
        if (null == resp) {
            LogUtils.e(TAG, "requestReconnectJetson() onResponse() " +
                    "ReconnectRespJetson fromJson fail.");
            onReconnectFailure("requestReconnectJetson() onResponse() resp=null");
            return;
        }
        // A non-zero errCode stops the session instead of retrying.
        if (resp.errCode != 0) {
            LogUtils.w(TAG, "requestReconnectJetson() onResponse() resp.errCode=" + resp.errCode);
            onReconnectFailure("requestReconnectJetson() onResponse() resp.errCode=" + resp.errCode);
            return;
        }

        // The new answer is written into the captured server session object before it is posted to
        // the client as the remote description.
        serverSession.sdp = resp.remoteSdp.sdp;
        String msg = SessionJsonBuilder.escapeLineBreaks(serverSession.sdp);
        msg = "jetson reconnect set remote answer:" + msg;
        LogUtils.d(TAG + "[SDP]", msg);
        TcrReporterHolder.instance.reportLog(msg);
        peerConnectionClient.postRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER,
                serverSession.sdp));

        // Play start is marked with isReconnecting, which checkReconnect has set to true.
        SessionTimingHolder.instance.markPlayStart(isReconnecting);
    }

    public final void onReconnectResponse(String response) {
        // Same order as the Jetson response: state check, then an empty response, parse failure or
        // non-zero code each stop the session with reason 104006.
        if (checkReconnectState("requestReconnect() onResponse()")) {
            return;
        }

        if (TextUtils.isEmpty(response)) {
            LogUtils.e(TAG, "requestReconnect() onResponse() response is empty.");
            onReconnectFailure("requestReconnect() response empty.");
            return;
        }

        String msg = "requestReconnect() onResponse() response=" + response;
        LogUtils.i(TAG, msg);
        TcrReporterHolder.instance.reportLog(msg);

        ReconnectResp reconnectResp = (ReconnectResp) JsonUtils2.fromJson(response, ReconnectResp.class, true);
        if (null == reconnectResp) {
            LogUtils.w(TAG, "requestReconnect() onResponse() ReconnectResp fromJson fail.");
            onReconnectFailure("requestReconnect() resp=null.");
            return;
        }

        if (reconnectResp.code != 0) {
            LogUtils.w(TAG, "requestReconnect() onResponse() " +
                    "resp.code=" + reconnectResp.code);
            onReconnectFailure("requestReconnect() resp.code=" + reconnectResp.code);
            return;
        }

        // The reply carries a nested server session string. Only its sdp is used here, and
        // this.serverSession is left as it was.
        ServerSession serverSessionObj = ServerSession.parse(reconnectResp.serverSession);
        if (null == serverSessionObj) {
            LogUtils.w(TAG, "requestReconnect() onResponse() serverSession parse fail");
            onReconnectFailure("requestReconnect() serverSessionObj=null");
            return;
        }

        msg = SessionJsonBuilder.escapeLineBreaks(serverSessionObj.sdp);
        msg = "reconnect set remote answer:" + msg;
        TcrReporterHolder.instance.reportLog(msg);

        peerConnectionClient.postRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER,
                serverSessionObj.sdp));

        SessionTimingHolder.instance.markPlayStart(isReconnecting);
    }

    public final boolean startSession(final String serverSessionB64, String reverseProxyAddr,
            String accessToken, boolean fallback) {
        // Accepted in INITED and in RECONNECTING. Any other state is reported with code 109001,
        // and i1 records whether this was a fallback start.
        if (state != STATE_INITED && state != STATE_RECONNECTING) {
            LogUtils.e(TAG, "start() illegal mState=".concat(KeyNameConverter.stateName(state)));
            HashMap event = new HashMap();
            event.put("event_code", "start");
            event.put("event_result_code", "109001");
            event.put("event_result_msg", "state=".concat(KeyNameConverter.stateName(state)));
            event.put("i1", fallback ? 1 : 0);
            ReportEventManagerHolder.manager.addEvent(event);
            return false;
        }

        // A string that does not parse is reported as-is with code 109002, and the state is left
        // unchanged.
        ServerSession serverSession = ServerSession.parseBase64ServerSession(serverSessionB64);
        if (null == serverSession) {
            LogUtils.e(TAG, "start() parse fail. serverSessionStr=" + serverSessionB64);
            HashMap event = new HashMap();
            event.put("event_code", "start");
            event.put("event_result_code", "109002");
            event.put("event_result_msg", "serverSession=" + serverSessionB64);
            event.put("i1", fallback ? 1 : 0);
            ReportEventManagerHolder.manager.addEvent(event);
            return false;
        }

        // Non-empty arguments override the parsed reverse proxy address and access token, which
        // the proxy relay check below reads.
        if (!TextUtils.isEmpty(reverseProxyAddr)) {
            serverSession.ReverseProxyAddr = reverseProxyAddr;
        }

        if (!TextUtils.isEmpty(accessToken)) {
            serverSession.accessToken = accessToken;
        }

        // isTcrJ is set before anything else uses it. From here on the input getters and
        // TcrJ-specific paths follow it.
        this.isTcrJ = serverSession.isTcrJ();
        setServerSession(serverSession);

        // An empty requestID is only logged and the id set by access is kept.
        if (TextUtils.isEmpty(serverSession.requestID)) {
            LogUtils.e(TAG, "start() serverSession.requestID is empty");
        } else {
            requestId = serverSession.requestID;
            LogUtils.d(TAG, "start() update mRequestId=" + requestId);
        }

        // These preferences are read by createPeerConnectionClient. The current client is already
        // built, so they shape the client built at the next reconnect. Without an sdk config they
        // reset to hardware decoding with 1 thread.
        if (serverSession.sdkConfig != null && serverSession.sdkConfig.softwareDecoding != null) {
            SharedPreferencesHolder.manager.putSoftDecodingEnabled(serverSession.sdkConfig.softwareDecoding.enabled);
            SharedPreferencesHolder.manager.putSoftDecodingThreadsNum(
                    serverSession.sdkConfig.softwareDecoding.decodingThreadsNum);
        } else {
            SharedPreferencesHolder.manager.putSoftDecodingEnabled(false);
            SharedPreferencesHolder.manager.putSoftDecodingThreadsNum(1);
        }

        // The server's SDP is applied as the remote answer to the current client's local offer.
        peerConnectionClient.postRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER,
                serverSession.sdp));

        // Play start is timed with the reconnect flag, so a start during RECONNECTING is counted
        // as a reconnect.
        SessionTimingHolder.instance.markPlayStart(isReconnecting);

        // Remembered so that a later reconnect uses access instead of the direct HTTP reconnect
        // requests.
        useStartFallback = fallback;

        // collect
        TcrReporter logger = TcrReporterHolder.instance;
        // The server session's metric key signs reports from both reporters.
        logger.signatureKey = serverSession.metricKey;
        logger.addCommonParamIfNotNull("oc_ip", serverSession.getOcIp());
        logger.addCommonParamIfNotNull("server_ip", serverSession.getServerIp());
        logger.addCommonParamIfNotNull("user_id", serverSession.userID);
        logger.addCommonParamIfNotNull("game_id", serverSession.gameID);
        logger.addCommonParamIfNotNull("region", serverSession.region);
        logger.addCommonParamIfNotNull("request_id", serverSession.requestID);
        logger.addCommonParamIfNotNull("instance_type", serverSession.instanceType);
        logger.addCommonParamIfNotNull("server_version", serverSession.serverVersion);
        logger.addCommonParamIfNotNull("android_os_version", Build.VERSION.RELEASE);
        logger.addCommonParamIfNotNull("host_user_id", serverSession.hostUserID);
        logger.addCommonParamIfNotNull("host_name", serverSession.hostName);
        logger.addCommonParamIfNotNull("user_distance", serverSession.userDistance);
        logger.addCommonParamIfNotNull("game_id", serverSession.gameID);
        // app_id goes to this reporter only when positive, otherwise as "". The event manager
        // below always gets String.valueOf, so an appId of 0 is sent there as "0".
        logger.addCommonParamIfNotNull("app_id", serverSession.appId > 0L ? (Object) Long.valueOf(serverSession.appId) : "");
        logger.addCommonParamIfNotNull("user_ip", serverSession.userIp);

        ReportEventManagerHolder.manager.signKey = serverSession.metricKey;
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("app_id", String.valueOf(serverSession.appId));
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("request_id", serverSession.requestID);
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("host_name", serverSession.hostName);
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("user_id", serverSession.userID);
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("server_ip", serverSession.serverIp);
        ReportEventManagerHolder.manager.addCommonParamIfNotNull("server_version", serverSession.serverVersion);
        SessionProxy sessionProxy = serverSession.sessionProxy;
        if (null != sessionProxy) {
            ReportEventManagerHolder.manager.addCommonParamIfNotNull("edge", sessionProxy.edge);
            ReportEventManagerHolder.manager.addCommonParamIfNotNull("uploader", serverSession.sessionProxy.uploader);
        }
        // The reporter is started, then any logs buffered before start are taken out under logLock
        // and replayed outside it, so the buffer is drained exactly once.
        logger.addCommonParamIfNotNull("game_start", Long.valueOf(1L));
        logger.start(TcrSdkPlugin.getInstance().getRequestQueue());
        ArrayList pendingLogs = null;
        synchronized (logger.logLock) {
            if (null != logger.logBuffer) {
                pendingLogs = logger.logBuffer;
                logger.logBuffer = null;
            }
        }
        if (null != pendingLogs && !pendingLogs.isEmpty()) {
            for (int index = 0; index < pendingLogs.size(); index++) {
                logger.reportLog((String) pendingLogs.get(index));
            }
            pendingLogs.clear();
        }

        // A successful start is reported with code "0" and the fallback flag in i1.
        HashMap event = new HashMap();
        event.put("event_code", "start");
        event.put("event_result_code", "0");
        event.put("i1", fallback ? 1 : 0);
        ReportEventManagerHolder.manager.addEvent(event);

        // Logging the remote answer runs on ioExecutor, off the caller's thread.
        ThreadPools.ioExecutor.execute(() -> logRemoteAnswer(serverSession));

        // notify remote desktop
        if (!TextUtils.equals("pc", serverSession.platform) && null != serverSession.screenConfig
                && serverSession.screenConfig.screenWidth > 0
                && serverSession.screenConfig.screenHeight > 0) {
            // compat
            if (TextUtils.isEmpty(serverSession.screenConfig.degree)) {
                if ("portrait".equals(serverSession.screenConfig.orientation)) {
                    serverSession.screenConfig.degree = "0_degree";
                } else if ("landscape".equals(serverSession.screenConfig.orientation)) {
                    serverSession.screenConfig.degree = "90_degree";
                }
            }
            ScreenConfig screenConfig = new ScreenConfig(serverSession.screenConfig.orientation,
                    serverSession.screenConfig.degree, serverSession.screenConfig.screenWidth,
                    serverSession.screenConfig.screenHeight);
            LogUtils.i(TAG, "start() notify serverSession " + screenConfig);
            notifyEvent(TcrSession.Event.SCREEN_CONFIG_CHANGE, screenConfig);
        }

        // notify proxy relay
        if (!TextUtils.isEmpty(serverSession.sourceIp) && !TextUtils.isEmpty(
                serverSession.ReverseProxyAddr)
                && !TextUtils.isEmpty(serverSession.userID) && !TextUtils.isEmpty(
                serverSession.accessToken)) {
            ProxyRelayInfo proxyRelayInfo = new ProxyRelayInfo(
                    serverSession.appId,
                    serverSession.sourceIp,
                    serverSession.ReverseProxyAddr,
                    serverSession.userID,
                    serverSession.accessToken,
                    TcrSdkContext.appContext.getCacheDir().getAbsolutePath()
            );
            final String proxyRelayInfoJson = JsonUtils2.gson.toJson(proxyRelayInfo);
            notifyEvent(TcrSession.Event.PROXY_RELAY_AVAILABLE, proxyRelayInfoJson);
        }
        return true;
    }

    public final void addObserver(TcrSession.Observer observer) {
        // Null is ignored and an observer already present is not added twice.
        if (observer == null) {
            return;
        }

        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.addElement(observer);
            }
        }
    }

    public final void clearObservers() {
        synchronized (observers) {
            observers.removeAllElements();
        }
    }

    public final void doStop(int reason, String msg) {
        // Only the first call closes the session. Later calls, including those from late reconnect
        // callbacks, only log a warning.
        synchronized (lock) {
            if (state == STATE_CLOSED) {
                LogUtils.w(TAG, "doStop() reason=" + reason + " but mState=CLOSED. " + msg);
                return;
            }
            LogUtils.i(TAG, "doStop() reason=" + reason + " mState=" + KeyNameConverter.stateName(state)
                    + " change to CLOSED.  " + msg);
            state = STATE_CLOSED;
            // STATE_CLOSED is delivered before clearObservers runs below, so every observer sees
            // the close event and none sees later events.
            notifyEvent(TcrSession.Event.STATE_CLOSED, Integer.valueOf(reason));
        }

        TcrSdkPlugin.getInstance().clearTcrSession();
        // Cancelling the loop without interrupting lets a tick already running finish. That tick
        // then finds the state CLOSED.
        Future future = reconnectFuture;
        if (future != null) {
            future.cancel(false);
            reconnectFuture = null;
        }
        clearObservers();

        PerfValueCollector perfValueCollector = PerfValueCollectorHolder.instance;
        LogUtils.d("[PerfValueCollector]", "stop()");
        Future statsFuture = perfValueCollector.statsTask;
        if (statsFuture != null) {
            statsFuture.cancel(true);
        }
        perfValueCollector.statsTask = null;
        perfValueCollector.deleteObserver(perfObserver);

        // Both tasks go to the same executor: the sink is detached first, then the client is
        // closed.
        Executor executor = PeerConnectionClient.executor;
        executor.execute(new SetRemoteVideoSinkTask(peerConnectionClient, null));
        executor.execute(new ClosePeerConnectionTask(peerConnectionClient));

        // Played time is measured from SessionTimingHolder.startTime with
        // System.currentTimeMillis().
        final long playedTime = System.currentTimeMillis() - SessionTimingHolder.instance.startTime;
        HashMap gameStopPerfValues = new HashMap(4);
        gameStopPerfValues.put("played_time", playedTime);
        long stopValue;
        // Maps the stop reason to a compact game_stop code. For example 104005 (release) gives 3,
        // 104006 (reconnect failure) gives 5, 104011 (drop while INITED) gives 8, and an unlisted
        // code gives 9.
        switch (reason) {
            case 104002:
                stopValue = 1L;
                break;
            case 104003:
                stopValue = 0L;
                break;
            case 104004:
                stopValue = 2L;
                break;
            case 104005:
                stopValue = 3L;
                break;
            case 104006:
                stopValue = 5L;
                break;
            case 104007:
            case 104010:
                stopValue = 6L;
                break;
            case 104009:
                stopValue = 7L;
                break;
            case 104011:
                stopValue = 8L;
                break;
            default:
                stopValue = 9L;
                break;
        }
        gameStopPerfValues.put("game_stop", stopValue);
        // Stop values are merged over the collector's values, so played_time and game_stop win on
        // a key clash.
        HashMap perfValues = perfValueCollector.perfValues.toMap();
        perfValues.putAll(gameStopPerfValues);
        TcrReporter logger = TcrReporterHolder.instance;
        // The record carries the reporter's common params, a timestamp and the perf values, in
        // that order, so later keys overwrite earlier ones.
        if (!perfValues.isEmpty()) {
            JSONObject perfJson = new JSONObject();
            TcrReporter.putAllParams(perfJson, logger.commonParams);
            TcrReporter.putParam(perfJson, "timestamp", Long.valueOf(System.currentTimeMillis()));
            TcrReporter.putAllParams(perfJson, perfValues);
            logger.addRecord(perfJson);
        }
        LogUtils.d(TAG, "Session played=" + playedTime);

        // The close reason and message are also reported as a session_close event.
        HashMap event = new HashMap();
        event.put("event_code", "session_close");
        event.put("event_result_code", String.valueOf(reason));
        event.put("event_result_msg", msg);
        ReportEventManagerHolder.manager.addEvent(event);

        // The shared low-fps and idle detectors are stopped and the idle task is cleared, so no
        // session event fires after the close.
        LowFpsDetectorHolder.detector.stop();
        IdleDetector idleDetector = IdleDetectorHolder.instance;
        Future idleFuture = idleDetector.future;
        if (idleFuture != null) {
            idleFuture.cancel(false);
        }
        idleDetector.future = null;
        idleDetector.task = null;
        // Reporting is stopped and buffered logs are dropped before the final log flush.
        cachedObjects.clear();
        logger.stopReporting();
        logger.clearLogBuffer();
        ViewPortHolder.instance.deleteObservers();

        LogUtils.flush();
    }

    public final void onLocalSdpCreated(SessionDescription description) {
        String msg = "";
        // Handles a new local description, branching on IndexHelper.decrementIndex(state). The 0
        // branch builds the client session and moves to INITED. The 2 branch sends the description
        // as a media ack, and the 4 branch runs the reconnect request. Every branch ends by
        // logging and reporting msg.
        int stateIndex = IndexHelper.decrementIndex(state);
        if (stateIndex != 0) {
            if (stateIndex == 2) {
                // An offer goes out as ClientMediaAck and an answer as ServerMediaAck, with no
                // response handler.
                if (description.type == SessionDescription.Type.OFFER) {
                    msg = "SendMediaAck set local offer:" + SessionJsonBuilder.escapeLineBreaks(
                            description.description);
                    signalChannel.sendRequest(new ClientMediaAck(description.description), null);
                } else {
                    msg = "receive ServerMediaAck set local answer:" + SessionJsonBuilder.escapeLineBreaks(
                            description.description);
                    LogUtils.d(TAG, "send answer to  webrtc.");
                    signalChannel.sendRequest(new ServerMediaAck(description.description), null);
                }
            } else if (stateIndex == 4) {
                // The reconnect may have been given up while the offer was being built. In that
                // case the session is stopped and no request is sent.
                if (checkReconnectState("checkReconnect() createAndSetLocalDescription()")) {
                    return;
                }
                msg = "reconnect set local offer:" + SessionJsonBuilder.escapeLineBreaks(
                        description.description);
                // Without fallback, TcrJ sessions use the Jetson pull-stream request and all
                // others use the reconnect URL request.
                if (!useStartFallback) {
                    if (isTcrJ) {
                        requestJetsonReconnect(serverSession, description);
                    } else {
                        requestReconnect(serverSession, description);
                    }
                } else {
                    // The fallback rebuilds clientSession from the new offer and replays access
                    // with the saved instance ids and group flag. This needs an earlier access
                    // call, because get(0) on a null list fails.
                    String fakeServerSession = SessionJsonBuilder.buildSessionJson(description,
                            config);
                    clientSession = Base64.encodeToString(fakeServerSession.getBytes(
                            Utf8Charsets.UTF8_CHARSET), Base64.NO_WRAP);
                    access(accessInstanceIds, isGroupControl);
                }
            } else {
                LogUtils.w(TAG, "createAndSetSdp in an unexpected state!");
            }
        } else {
            // The state change and the STATE_INITED notification happen under the lock, so
            // observers receive the Base64 client session only once the state already reads
            // INITED.
            synchronized (lock) {
                LogUtils.i(TAG, "onLocalDescription() mState=" + KeyNameConverter.stateName(state)
                        + " change to INITED");
                state = STATE_INITED;
                String initializeJson = SessionJsonBuilder.buildSessionJson(description, config);
                msg = "init clientSession=" + initializeJson;
                clientSession = Base64.encodeToString(initializeJson.getBytes(Utf8Charsets.UTF8_CHARSET),
                        Base64.NO_WRAP);
                notifyEvent(TcrSession.Event.STATE_INITED, clientSession);
            }
        }
        LogUtils.d(TAG + "[SDP]", msg);
        TcrReporterHolder.instance.reportLog(msg);
    }

    public final void onRemoteDescriptionSet() {
        String msg = "";
        // Only logs and reports the outcome. In the reconnect branch it first checks the session
        // is still RECONNECTING, and if not it stops the session without reporting.
        int stateIndex = IndexHelper.decrementIndex(state);
        if (stateIndex == 1) {
            msg = "start() set remote answer success.";
        } else if (stateIndex == 2) {
            msg = "receive ClientMediaAck set remote answer success.";
        } else if (stateIndex != 4) {
            LogUtils.w(TAG, "setRemoteSdp callback in an unexpected state!");
        } else {
            if (checkReconnectState("requestReconnect() setRemoteDescription()")) {
                return;
            }
            LogUtils.i(TAG, "requestReconnect() onSuccess() waiting for onConnected()...");
            msg = "reconnect set remote answer success.";
        }
        LogUtils.d(TAG + "[SDP]", msg);
        TcrReporterHolder.instance.reportLog(msg);
    }
}
