// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A peer connection over the stand-in network. setLocalDescription makes an offer (or an answer to
 * a remote offer) listing the transceivers and data channels; once both sides' descriptions are
 * set, ICE and the connection go CONNECTED, the remote tracks arrive and the data channels open.
 * No media flows.
 */
public class PeerConnection {
    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public int audioJitterBufferMaxPackets = 50;
        public boolean audioJitterBufferFastAccelerate;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public boolean enableImplicitRollback;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    /** The network thread: the transport comes up and data goes out here, not on the caller's thread. */
    static final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "twebrtc-network");
        t.setDaemon(true);
        return t;
    });

    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final Map<String, DataChannel> dataChannels = new HashMap<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private PeerConnectionState state = PeerConnectionState.NEW;
    private boolean negotiationNeeded;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public synchronized RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType) {
        String mid = String.valueOf(transceivers.size());
        MediaStreamTrack remote = mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                ? new VideoTrack("video_" + mid) : new AudioTrack("audio_" + mid);
        RtpTransceiver transceiver = new RtpTransceiver(mediaType, mid, remote);
        transceivers.add(transceiver);
        renegotiationNeeded();
        return transceiver;
    }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        dataChannels.put(label, channel);
        if (state == PeerConnectionState.CONNECTED) {
            channel.setState(DataChannel.State.OPEN);
        } else if (dataChannels.size() == 1) {
            renegotiationNeeded();
        }
        return channel;
    }

    private void renegotiationNeeded() {
        // Fires at most once and only while NEW; the library signals again for later changes.
        if (!negotiationNeeded && state == PeerConnectionState.NEW) {
            negotiationNeeded = true;
            observer.onRenegotiationNeeded();
        }
    }

    private String describe(SessionDescription.Type type) {
        // A fixed SDP without ICE credentials, fingerprints or candidates, unlike the one the
        // library generates.
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.nanoTime()).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        StringBuilder group = new StringBuilder("a=group:BUNDLE");
        for (RtpTransceiver t : transceivers) {
            group.append(' ').append(t.getMid());
        }
        group.append(' ').append(transceivers.size());
        sdp.append(group).append("\r\n");
        for (RtpTransceiver t : transceivers) {
            boolean video = t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
            sdp.append("a=mid:").append(t.getMid()).append("\r\n");
            sdp.append(video ? "a=rtpmap:96 H264/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n");
        }
        sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:").append(transceivers.size()).append("\r\n");
        sdp.append("a=setup:").append(type == SessionDescription.Type.OFFER ? "actpass" : "active").append("\r\n");
        return sdp.toString();
    }

    public void setLocalDescription(SdpObserver sdpObserver) {
        SessionDescription.Type type;
        synchronized (this) {
            // The offer or answer is made and reported synchronously on the caller's thread; the
            // library reports on its signaling thread.
            type = remoteDescription != null && remoteDescription.type == SessionDescription.Type.OFFER
                    ? SessionDescription.Type.ANSWER : SessionDescription.Type.OFFER;
            localDescription = new SessionDescription(type, describe(type));
        }
        observer.onSignalingChange(type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        if (type == SessionDescription.Type.ANSWER) {
            network.execute(this::connect);
        }
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        // Only the v=0 prefix is checked; the library parses the whole description.
        if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
            sdpObserver.onSetFailure("Failed to parse SessionDescription.");
            return;
        }
        boolean answer;
        synchronized (this) {
            answer = sdp.type != SessionDescription.Type.OFFER;
            if (answer && localDescription == null) {
                sdpObserver.onSetFailure("Called in wrong state: stable");
                return;
            }
            remoteDescription = sdp;
        }
        observer.onSignalingChange(answer ? SignalingState.STABLE : SignalingState.HAVE_REMOTE_OFFER);
        sdpObserver.onSetSuccess();
        if (answer) {
            network.execute(this::connect);
        }
    }

    /** Both descriptions are set: the transport comes up. */
    private void connect() {
        List<DataChannel> channels;
        synchronized (this) {
            if (state != PeerConnectionState.NEW) {
                return;
            }
            state = PeerConnectionState.CONNECTED;
            channels = new ArrayList<>(dataChannels.values());
        }
        // No candidate is gathered or passed to onIceCandidate, and ICE skips GATHERING to report
        // CONNECTED at once.
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        for (RtpTransceiver t : transceivers) {
            observer.onTrack(t);
        }
        for (DataChannel channel : channels) {
            channel.setState(DataChannel.State.OPEN);
        }
    }

    public void getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        // Always reports no stats; the library fills reports from the connection.
        statsObserver.onComplete(new StatsReport[0]);
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        // An empty report stamped in microseconds from nanoTime.
        callback.onStatsDelivered(new RTCStatsReport(System.nanoTime() / 1000, Collections.emptyMap()));
    }

    public void close() {
        List<DataChannel> channels;
        synchronized (this) {
            if (state == PeerConnectionState.CLOSED) {
                return;
            }
            state = PeerConnectionState.CLOSED;
            channels = new ArrayList<>(dataChannels.values());
        }
        for (DataChannel channel : channels) {
            channel.close();
        }
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
        observer.onConnectionChange(PeerConnectionState.CLOSED);
    }

    public void dispose() {
        // Only closes; the library also frees the native connection.
        close();
    }
}
