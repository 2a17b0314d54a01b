/*
 * Logs each PeerConnection callback it defines at debug level under the tag
 * PeerConnectionObserver, and formats track lists for those logs through the static describeTracks
 * helper. Nine of the callbacks are final, so subclasses cannot change their logging.
 * onConnectionChange, onIceConnectionChange and onTrack stay overridable, so a subclass can react
 * to connection state or new tracks. Being abstract, the class leaves any Observer method not
 * defined here to its subclasses.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.twebrtc.DataChannel;
import org.twebrtc.IceCandidate;
import org.twebrtc.MediaStream;
import org.twebrtc.MediaStreamTrack;
import org.twebrtc.PeerConnection;
import org.twebrtc.RtpReceiver;
import org.twebrtc.RtpTransceiver;

public abstract class LoggingPeerConnectionObserver implements PeerConnection.Observer {
    /**
     * Writes the count first and then one bracketed entry per track, in list order. Two tracks
     * give size:2,[id:a kind:video],[id:b kind:audio], and an empty list gives just size:0.
     */
    public static String describeTracks(List<? extends MediaStreamTrack> mediaStreamTracks) {
        StringBuilder stringBuilder = new StringBuilder("size:");
        stringBuilder.append(mediaStreamTracks.size());
        for (int j = 0; j < mediaStreamTracks.size(); j++) {
            stringBuilder.append(",");
            MediaStreamTrack track = mediaStreamTracks.get(j);
            stringBuilder.append(String.format(Locale.ENGLISH, "[id:%s kind:%s]", track.id(), track.kind()));
        }
        return stringBuilder.toString();
    }

    @Override
    public final void onAddStream(MediaStream mediaStream) {
        // Unlike onRemoveStream, this prints the track lists through List.toString rather than
        // describeTracks, so each entry shows the track object's own string form.
        LogUtils.d("PeerConnectionObserver", "onAddStream() " + mediaStream.videoTracks + " " + mediaStream.audioTracks);
    }

    @Override
    public final void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        MediaStreamTrack track = receiver.track();
        // The receiver may have no track; the kind and id part is then left out of the log line.
        String trackInfo = (track == null ? "" : " track.kind:" + track.kind() + " track.id:" + track.id());
        LogUtils.d("PeerConnectionObserver", "onAddTrack() receiver.id:" + receiver.id() + " streams.size:" + mediaStreams.length + trackInfo);
    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        LogUtils.d("PeerConnectionObserver", "onConnectionChange() " + newState);
    }

    @Override
    public final void onDataChannel(DataChannel dc) {
        LogUtils.d("PeerConnectionObserver", "onDataChannel() label:" + dc.label());
    }

    @Override
    public final void onIceCandidate(IceCandidate candidate) {
        LogUtils.d("PeerConnectionObserver", "onIceCandidate() " + candidate);
    }

    @Override
    public final void onIceCandidatesRemoved(IceCandidate[] candidates) {
        // Arrays.toString prints each candidate's own string form, and prints null for a null
        // array.
        LogUtils.d("PeerConnectionObserver", "onIceCandidatesRemoved() " + Arrays.toString(candidates));
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        LogUtils.d("PeerConnectionObserver", "onIceConnectionChange() " + iceConnectionState);
    }

    @Override
    public final void onIceConnectionReceivingChange(boolean receiving) {
        LogUtils.d("PeerConnectionObserver", "onIceConnectionReceivingChange() " + receiving);
    }

    @Override
    public final void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        LogUtils.d("PeerConnectionObserver", "onIceGatheringChange() " + newState);
    }

    @Override
    public final void onRemoveStream(MediaStream mediaStream) {
        LogUtils.d("PeerConnectionObserver", "onRemoveStream()video " + describeTracks(mediaStream.videoTracks) + "audio " + describeTracks(mediaStream.audioTracks));
    }

    @Override
    public final void onSignalingChange(PeerConnection.SignalingState newState) {
        LogUtils.d("PeerConnectionObserver", "onSignalingChange() " + newState);
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
        // When the receiver has no track, the log shows the word null in place of its kind and id.
        MediaStreamTrack track = transceiver.getReceiver().track();
        LogUtils.d("PeerConnectionObserver",
                "onTrack() transceiver.getMid:" + transceiver.getMid() + " receiver.id:" + transceiver.getReceiver().id() + " track:" + (track == null ?
                        "null" :
                        (track.kind() + " id:" + track.id())));
    }
}
