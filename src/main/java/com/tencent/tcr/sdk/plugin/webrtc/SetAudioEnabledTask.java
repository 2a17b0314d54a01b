package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import org.twebrtc.MediaConstraints;

/**
 * Runs on the client executor: the first enable creates the local audio source and track and puts
 * it on the audio transceiver; later calls only switch the track. fromUser tells a user's call from
 * a multi-user seat change.
 */
public final class SetAudioEnabledTask implements Runnable {
    public final PeerConnectionClient client;
    public final boolean enable;
    public final boolean fromUser;

    public SetAudioEnabledTask(PeerConnectionClient client, boolean enable, boolean fromUser) {
        this.client = client;
        this.enable = enable;
        this.fromUser = fromUser;
    }

    @Override
    public void run() {
        PeerConnectionClient client = this.client;
        if (client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "setEnableLocalAudio() mHasStop");
            return;
        }
        LogUtils.i("PeerConnectionClient", "setEnableLocalAudio() enable=" + enable + " fromUser=" + fromUser);
        // Source and track are created only on the first enable; a disable before that leaves
        // audio untouched.
        if (enable && client.audioTrack == null) {
            client.audioSource = client.peerConnectionFactory.createAudioSource(new MediaConstraints());
            client.audioTrack = client.peerConnectionFactory.createAudioTrack("ARDAMSa0", client.audioSource);
            // false leaves ownership of the track with the client, not the sender.
            client.audioTransceiver.getSender().setTrack(client.audioTrack, false);
        }
        // Later calls only switch the existing track on or off; it is never created again.
        if (client.audioTrack != null) {
            client.audioTrack.setEnabled(enable);
        }
    }
}
