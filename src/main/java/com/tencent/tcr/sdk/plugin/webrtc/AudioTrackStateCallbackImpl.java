/*
 * The audio device module calls this callback on playout start and stop. Start hands the client's
 * audio device module to the client's playback manager to inject a proxy. Stop only logs.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import org.twebrtc.audio.JavaAudioDeviceModule;

/**
 * When playout starts, puts the SDK's proxy in front of the audio device's AudioTrack.
 */
public final class AudioTrackStateCallbackImpl implements JavaAudioDeviceModule.AudioTrackStateCallback {
    public final PeerConnectionClient client;

    public AudioTrackStateCallbackImpl(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void onWebRtcAudioTrackStart() {
        LogUtils.i("PeerConnectionClient", "onWebRtcAudioTrackStart()");
        // The proxy is installed each time playout starts, using the client's current
        // audioDeviceModule.
        client.audioPlaybackManager.injectAudioTrackProxy(client.audioDeviceModule);
    }

    @Override
    public void onWebRtcAudioTrackStop() {
        LogUtils.i("PeerConnectionClient", "onWebRtcAudioTrackStop()");
    }
}
