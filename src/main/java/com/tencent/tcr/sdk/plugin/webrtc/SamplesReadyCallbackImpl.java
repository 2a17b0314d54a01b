/*
 * Receives recorded microphone samples from the audio device module and appends their raw bytes to
 * the client's recordedAudioStream. Nothing is written while that field is null.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.twebrtc.audio.JavaAudioDeviceModule;

/**
 * Writes the recorded PCM to the dump file, when one is open.
 */
public final class SamplesReadyCallbackImpl implements JavaAudioDeviceModule.SamplesReadyCallback {
    public final PeerConnectionClient client;

    public SamplesReadyCallbackImpl(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
        // The field is read once, so the null check and the write use the same stream even if the
        // client replaces or clears it meanwhile.
        FileOutputStream stream = client.recordedAudioStream;
        if (stream == null) {
            return;
        }
        try {
            stream.write(samples.getData());
        } catch (IOException e) {
            LogUtils.e("PeerConnectionClient", "onWebRtcAudioRecordSamplesReady() write fail " + e.getMessage());
        }
    }
}
