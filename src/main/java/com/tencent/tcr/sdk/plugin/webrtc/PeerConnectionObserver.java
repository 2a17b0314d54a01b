/*
 * Reacts to peer connection callbacks for one client, and each callback hands its work to the
 * shared PeerConnectionClient.executor. There the handlers record timing and report events through
 * the shared SessionTiming, perf values and report managers. They also wire remote video and audio
 * tracks into the client's remoteVideoTrack, videoSink and remoteAudioTracks, and drive the
 * TcrSessionImpl state on connect and disconnect. Handlers check client.hasStopped, so a stopped
 * client no longer touches tracks or the session, though some timing reports still go out.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;
import com.tencent.component.utils.PropertyUtils;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.plugin.bean.MobilePointerCmd;
import com.tencent.tcr.sdk.plugin.bean.VideoProfile;
import com.tencent.tcr.sdk.plugin.impl.AllTracksFilter;
import com.tencent.tcr.sdk.plugin.impl.KeyNameConverter;
import com.tencent.tcr.sdk.plugin.impl.SessionTiming;
import com.tencent.tcr.sdk.plugin.impl.SessionTimingHolder;
import com.tencent.tcr.sdk.plugin.impl.TcrSessionImpl;
import com.tencent.tcr.sdk.plugin.impl.TrackIdFilter;
import com.tencent.tcr.sdk.plugin.manager.ReportEventManagerHolder;
import com.tencent.tcr.sdk.plugin.manager.TcrReporterHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.twebrtc.AudioTrack;
import org.twebrtc.MediaStreamTrack;
import org.twebrtc.PeerConnection;
import org.twebrtc.RtpReceiver;
import org.twebrtc.RtpTransceiver;
import org.twebrtc.VideoSink;
import org.twebrtc.VideoTrack;

public final class PeerConnectionObserver extends LoggingPeerConnectionObserver {
    public final PeerConnectionClient client;

    /**
     * The client is shared with the executor tasks; its hasStopped, events and track fields are
     * read and written by the handlers below.
     */
    public PeerConnectionObserver(PeerConnectionClient client) {
        this.client = client;
    }

    /**
     * Runs on the executor for each new transceiver; after stop it returns before any observer or
     * sink is attached. A video track replaces the client's remoteVideoTrack and receives any sink
     * cached earlier, while an audio track is stored in remoteAudioTracks under its id.
     */
    public final void onTrackInner(RtpTransceiver rtpTransceiver) {
        if (this.client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "onTrackInner() mHasStop");
            return;
        }
        // The first-packet callback only forwards the media type to the executor, so timing and
        // session updates run in the same executor as the other handlers.
        RtpReceiver.Observer observer = mediaType -> PeerConnectionClient.executor.execute(() -> onFirstPacketReceivedInner(mediaType));
        rtpTransceiver.getReceiver().SetObserver(observer);
        MediaStreamTrack track = rtpTransceiver.getReceiver().track();
        if (track instanceof VideoTrack) {
            PeerConnectionClient client = this.client;
            VideoTrack videoTrack = (VideoTrack) track;
            client.remoteVideoTrack = videoTrack;
            VideoSink videoSink = client.videoSink;
            // A sink set before the track arrived was cached in videoSink; attaching it here is
            // what makes an early sink call take effect.
            if (videoSink != null) {
                videoTrack.addSink(videoSink);
                LogUtils.i("PeerConnectionClient", "onTrackInner() addSink");
            }
        }
        if (track instanceof AudioTrack) {
            String id = track.id();
            // Tracks are keyed by id, so a second track with the same id replaces the first.
            this.client.remoteAudioTracks.put(id, (AudioTrack) track);
            StringBuilder stringBuilder = new StringBuilder("onTrackInner() mRemoteAudioTracks.put() trackId=");
            stringBuilder.append(id);
            LogUtils.i("PeerConnectionClient", stringBuilder.toString());
            // Counts '|' characters in the id, where an empty or null id counts as zero. The
            // per-user audio lookup compares only the segment after the first '|', so an id such
            // as "a|b|cA" (count 2) is logged as unexpected, though the track stays stored either
            // way.
            int length = 0;
            int i;
            if (TextUtils.isEmpty(id)) {
                i = 0;
            } else {
                for (i = 0; i < id.length(); i++) {
                    if ('|' == id.charAt(i)) {
                        length++;
                    }
                }
                i = length;
            }
            if (i > 1) {
                LogUtils.e("PeerConnectionClient", "onTrackInner() trackId:" + id + " unexpected");
            }
        }
    }

    /**
     * The raw state goes to the reporter log right away; reporting and session updates then run on
     * the executor.
     */
    @Override
    public final void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {
        super.onConnectionChange(peerConnectionState);
        TcrReporterHolder.instance.reportLog("PeerConnectionClient onConnectionChange() " + peerConnectionState);
        PeerConnectionClient.executor.execute(() -> onConnectionChangeInner(peerConnectionState));
    }

    /**
     * The ICE state is only reported, on the executor; it does not change the session.
     */
    @Override
    public final void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        super.onIceConnectionChange(iceConnectionState);
        PeerConnectionClient.executor.execute(() -> reportIceConnectionChange(iceConnectionState));
    }

    /**
     * Acts only while the client is still running. setLocalDescription with just an observer lets
     * the peer connection create the description itself, and the result reaches the client's
     * sdpObserver.
     */
    @Override
    public final void onRenegotiationNeeded() {
        LogUtils.d("PeerConnectionObserver", "onRenegotiationNeeded");
        PeerConnectionClient.executor.execute(() -> {
            if (this.client.hasStopped) {
                LogUtils.w("PeerConnectionClient", "onRenegotiationNeeded() mHasStop");
                return;
            }
            LogUtils.i("PeerConnectionClient", "onRenegotiationNeeded() setLocalDescription");
            PeerConnectionClient peerConnectionClient = this.client;
            peerConnectionClient.peerConnection.setLocalDescription(peerConnectionClient.sdpObserver);
        });
    }

    @Override
    public final void onTrack(RtpTransceiver rtpTransceiver) {
        super.onTrack(rtpTransceiver);
        PeerConnectionClient.executor.execute(() -> onTrackInner(rtpTransceiver));
    }

    /**
     * Reports only CONNECTED, FAILED, DISCONNECTED and CLOSED; other states return before the
     * event is added. i1 is read before the flag changes, so the first CONNECTED sends i1=1 and
     * sets iceConnected, and a later CONNECTED sends i1=0.
     */
    public static void reportIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        SessionTiming sessionTiming = SessionTimingHolder.instance;
        HashMap hashMap = new HashMap();
        hashMap.put("event_code", "ice_connection_change");
        hashMap.put("event_result_code", iceConnectionState);
        // event_time carries the session start time and consume_time the milliseconds since it;
        // start 10000 and now 10450 give consume_time 450.
        long consumeTime = System.currentTimeMillis() - sessionTiming.startTime;
        hashMap.put("event_time", Long.valueOf(sessionTiming.startTime));
        hashMap.put("consume_time", Long.valueOf(consumeTime));
        hashMap.put("i1", Integer.valueOf(!sessionTiming.iceConnected ? 1 : 0));
        switch (iceConnectionState) {
            case CONNECTED:
                if (!sessionTiming.iceConnected) {
                    sessionTiming.iceConnected = true;
                }
                break;
            case FAILED:
            case DISCONNECTED:
            case CLOSED:
                break;
            default:
                return;
        }
        ReportEventManagerHolder.manager.addEvent(hashMap);
    }

    /**
     * Runs on the executor. The report part runs even after stop; the session part is skipped once
     * the client has stopped or has no events target.
     */
    public final void onConnectionChangeInner(PeerConnection.PeerConnectionState peerConnectionState) {
        SessionTiming sessionTiming = SessionTimingHolder.instance;
        HashMap event = new HashMap();
        event.put("event_code", "peer_connection_change");
        event.put("event_result_code", peerConnectionState);
        long consumeTime = System.currentTimeMillis() - sessionTiming.startTime;
        event.put("event_time", Long.valueOf(sessionTiming.startTime));
        event.put("consume_time", Long.valueOf(consumeTime));
        event.put("i1", Integer.valueOf(!sessionTiming.peerConnected ? 1 : 0));
        // The first CONNECTED sets peerConnected, stores the elapsed time as connectTime and falls
        // through into the FAILED group to add the event. A later CONNECTED adds it in its own
        // branch, so each CONNECTED reports exactly once, and states outside these four are not
        // reported.
        switch (peerConnectionState) {
            case CONNECTED:
                if (!sessionTiming.peerConnected) {
                    sessionTiming.peerConnected = true;
                    PerfValueCollectorHolder.instance.perfValues.connectTime = consumeTime;
                } else {
                    ReportEventManagerHolder.manager.addEvent(event);
                    break;
                }
            case FAILED:
            case DISCONNECTED:
            case CLOSED:
                ReportEventManagerHolder.manager.addEvent(event);
            default:
                break;
        }
        if (this.client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "onConnectionChange() mHasStop");
        } else {
            TcrSessionImpl tcrSessionImpl = this.client.events;
            if (tcrSessionImpl == null) {
                LogUtils.i("PeerConnectionClient", "onConnectionChangeInner() mObserver=null state=" + peerConnectionState);
            } else {
                switch (peerConnectionState) {
                    case CONNECTED:
                        // The session lock guards state, so the check and the move to state 3
                        // happen together. From state 2 it moves straight to 3, and from state 5
                        // it first cancels and clears reconnectFuture. Any other state logs an
                        // error and returns, which also skips the remote-pointer step below.
                        synchronized (tcrSessionImpl.lock) {
                            if (tcrSessionImpl.state == 2) {
                                LogUtils.i("TcrSessionImpl", "onConnected() mState=" + KeyNameConverter.stateName(tcrSessionImpl.state) + " change to CONNECTED");
                                tcrSessionImpl.state = 3;
                                tcrSessionImpl.connectedTimestamp = SystemClock.elapsedRealtime();
                                // STATE_CONNECTED is sent here only if the data channel is ready
                                // as well.
                                if (tcrSessionImpl.isDataChannelReady()) {
                                    LogUtils.i("TcrSessionImpl", "notifyIfConnectedAndChannelOpen()");
                                    tcrSessionImpl.notifyEvent(TcrSession.Event.STATE_CONNECTED, null);
                                }
                                LogUtils.i("TcrSessionImpl", "setLocalAVConfiguration");
                                // Reapplies the locally saved video profile and the saved
                                // per-track volumes to the new connection.
                                VideoProfile videoProfile = tcrSessionImpl.localVideoProfile;
                                if (videoProfile != null) {
                                    tcrSessionImpl.peerConnectionClient.postLocalVideoProfile(videoProfile);
                                }
                                // An empty key in remoteAudioPlayVolumes selects an
                                // AllTracksFilter and any other key a TrackIdFilter on that id.
                                // Each volume is queued as its own task on the executor rather
                                // than applied inline.
                                for (Map.Entry entry : (Set<Map.Entry>) tcrSessionImpl.remoteAudioPlayVolumes.entrySet()) {
                                    String key = (String) entry.getKey();
                                    float volume = (Float) entry.getValue();
                                    if (TextUtils.isEmpty(key)) {
                                        PeerConnectionClient sessionClient = tcrSessionImpl.peerConnectionClient;
                                        AllTracksFilter allTracksFilter = new AllTracksFilter();
                                        PeerConnectionClient.executor.execute(new SetRemoteAudioVolumeTask(sessionClient, allTracksFilter, volume));
                                        continue;
                                    }
                                    PeerConnectionClient sessionClient = tcrSessionImpl.peerConnectionClient;
                                    TrackIdFilter trackIdFilter = new TrackIdFilter(key);
                                    PeerConnectionClient.executor.execute(new SetRemoteAudioVolumeTask(sessionClient, trackIdFilter, volume));
                                }
                            } else {
                                if (tcrSessionImpl.state != 5) {
                                    LogUtils.e("TcrSessionImpl", "onConnected() unexpected mState=".concat(KeyNameConverter.stateName(tcrSessionImpl.state)));
                                    return;
                                }
                                // reconnectFuture is dereferenced, so it must be set whenever
                                // state is 5; cancel(false) stops a pending attempt without
                                // interrupting one that is already running.
                                tcrSessionImpl.reconnectFuture.cancel(false);
                                tcrSessionImpl.reconnectFuture = null;
                                LogUtils.i("TcrSessionImpl", "onConnected() mState=" + KeyNameConverter.stateName(tcrSessionImpl.state) + " change to CONNECTED");
                                tcrSessionImpl.state = 3;
                                tcrSessionImpl.connectedTimestamp = SystemClock.elapsedRealtime();
                                if (tcrSessionImpl.isDataChannelReady()) {
                                    LogUtils.i("TcrSessionImpl", "notifyIfConnectedAndChannelOpen()");
                                    tcrSessionImpl.notifyEvent(TcrSession.Event.STATE_CONNECTED, null);
                                }
                                LogUtils.i("TcrSessionImpl", "setLocalAVConfiguration");
                                VideoProfile videoProfile = tcrSessionImpl.localVideoProfile;
                                if (videoProfile != null) {
                                    tcrSessionImpl.peerConnectionClient.postLocalVideoProfile(videoProfile);
                                }
                                for (Map.Entry entry : (Set<Map.Entry>) tcrSessionImpl.remoteAudioPlayVolumes.entrySet()) {
                                    String key = (String) entry.getKey();
                                    float volume = (Float) entry.getValue();
                                    if (TextUtils.isEmpty(key)) {
                                        PeerConnectionClient sessionClient = tcrSessionImpl.peerConnectionClient;
                                        AllTracksFilter allTracksFilter = new AllTracksFilter();
                                        PeerConnectionClient.executor.execute(new SetRemoteAudioVolumeTask(sessionClient, allTracksFilter, volume));
                                        continue;
                                    }
                                    PeerConnectionClient sessionClient = tcrSessionImpl.peerConnectionClient;
                                    TrackIdFilter trackIdFilter = new TrackIdFilter(key);
                                    PeerConnectionClient.executor.execute(new SetRemoteAudioVolumeTask(sessionClient, trackIdFilter, volume));
                                }
                            }
                        }
                        // Runs outside the lock. An empty property skips the command, "true" sends
                        // enable=true and any other non-empty value sends enable=false; when
                        // isTcrJ is set, the command is only logged as unsupported.
                        String remotePointer = PropertyUtils.getQuickly("log.tag.tcr.enable-remote-pointer", "");
                        if (!TextUtils.isEmpty(remotePointer)) {
                            boolean enable = "true".equals(remotePointer);
                            if (tcrSessionImpl.isTcrJ) {
                                LogUtils.w("TcrSessionImpl", "mobileCmdPointer() is not supported.");
                            } else {
                                tcrSessionImpl.signalChannel.sendRequest(new MobilePointerCmd(enable), null);
                            }
                        }
                        break;
                    case DISCONNECTED:
                    case CLOSED:
                    case FAILED:
                        // All three end states hand off to the session's disconnection handling;
                        // other states do nothing here.
                        tcrSessionImpl.onDisconnection();
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs on the executor for each first-packet callback. Audio goes to the once-only audio
     * timer. Video adds a first_frame_received event on every call, with i1=1 only on the first,
     * and records metrics only once.
     */
    public final void onFirstPacketReceivedInner(MediaStreamTrack.MediaType mediaType) {
        StringBuilder stringBuilder = new StringBuilder("onTrackInner() onFirstPacketReceived() mediaType=");
        stringBuilder.append(mediaType);
        LogUtils.d("PeerConnectionClient", stringBuilder.toString());
        if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
            onFirstAudioPacketReceived();
        }
        if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
            SessionTiming sessionTiming = SessionTimingHolder.instance;
            long currentTimeMillis = System.currentTimeMillis();
            // The user-facing cost is measured from userStartTime when it is positive, otherwise
            // from startTime: with startTime 1000, userStartTime 1500 and now 2300, userCost is
            // 800 while cost below is 1300.
            long userCost = currentTimeMillis - (sessionTiming.userStartTime > 0 ? sessionTiming.userStartTime : sessionTiming.startTime);
            HashMap hashMap = new HashMap();
            hashMap.put("event_code", "first_frame_received");
            hashMap.put("consume_time", Long.valueOf(userCost));
            hashMap.put("i1", Integer.valueOf(!sessionTiming.firstVideoFrameReceived ? 1 : 0));
            ReportEventManagerHolder.manager.addEvent(hashMap);
            if (!sessionTiming.firstVideoFrameReceived) {
                sessionTiming.firstVideoFrameReceived = true;
                long cost = currentTimeMillis - sessionTiming.startTime;
                LogUtils.i("TimeCost", "onFirstVideoPacketReceived now=" + currentTimeMillis + " cost=" + cost + " cost_user=" + userCost);
                PerfValueCollectorHolder.instance.perfValues.firstVideoPacketReceived = cost;
                TcrReporterHolder.instance.addMetricRecord("1st_video_pkt_received", Long.valueOf(cost));
            }
            TcrSessionImpl tcrSessionImpl = this.client.events;
            // The initialized flag makes FIRST_FRAME_RECEIVED reach the session only once, and
            // nothing is sent when the client has no events target.
            if (tcrSessionImpl != null && !tcrSessionImpl.initialized) {
                tcrSessionImpl.initialized = true;
                LogUtils.d("TcrSessionImpl", "notify FIRST_FRAME_RECEIVED");
                tcrSessionImpl.notifyEvent(TcrSession.Event.FIRST_FRAME_RECEIVED, "");
            }
        }
    }

    /**
     * Records the time from session start to the first audio packet once. The flag is set last,
     * after the perf value and metric are stored, and later calls only log at debug level.
     */
    private static void onFirstAudioPacketReceived() {
        SessionTiming sessionTiming = SessionTimingHolder.instance;
        if (sessionTiming.firstAudioPacketReceived) {
            LogUtils.d("TimeCost", "onFirstAudioPacketReceived() mFirstAudioPacketReceived=true");
            return;
        }
        long consumeTime = System.currentTimeMillis() - sessionTiming.startTime;
        LogUtils.i("TimeCost", "First Audio Packet Received: " + consumeTime);
        PerfValueCollectorHolder.instance.perfValues.firstAudioPacketReceived = consumeTime;
        TcrReporterHolder.instance.addMetricRecord("1st_audio_pkt_received", Long.valueOf(consumeTime));
        sessionTiming.firstAudioPacketReceived = true;
    }
}
