/*
 * Tears down a PeerConnectionClient by setting its fields to null in a fixed order. Data channels
 * go first, then the capturer and texture helper, then the peer connection. Sources and the audio
 * device follow, and the factory goes last, since the objects it made must be gone before it is
 * disposed. hasStopped makes a second run a no-op.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import java.io.IOException;

import org.twebrtc.DataChannel;

/**
 * Runs on the client executor: stops the client and releases its channels, capturer, connection,
 * audio device and factory, then closes the recorded-audio dump.
 */
public final class ClosePeerConnectionTask implements Runnable {
    public final PeerConnectionClient client;

    public ClosePeerConnectionTask(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        PeerConnectionClient client = this.client;
        // A second run returns here without touching any already cleared fields.
        if (client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "closeInner() mHasStop");
            return;
        }
        LogUtils.i("PeerConnectionClient", "closeInner()");
        client.hasStopped = true;
        // Observers are unregistered before dispose, so no callback reaches a disposed channel.
        for (DataChannel channel : client.dataChannels.values()) {
            channel.unregisterObserver();
            channel.dispose();
        }
        client.dataChannels.clear();
        if (client.cameraCapturer != null) {
            try {
                // Capture is stopped before dispose. An interruption is only logged, and disposal
                // continues.
                client.cameraCapturer.stopCapture();
            } catch (InterruptedException e) {
                LogUtils.e("PeerConnectionClient", "closeInner() stopCapture() e=" + e.getMessage());
            }
            client.cameraCapturer.dispose();
            client.cameraCapturer = null;
        }
        if (client.surfaceTextureHelper != null) {
            client.surfaceTextureHelper.dispose();
            client.surfaceTextureHelper = null;
        }
        if (client.peerConnection != null) {
            // The connection is disposed before the video and audio sources it may still use.
            client.peerConnection.dispose();
            client.peerConnection = null;
        }
        if (client.videoSource != null) {
            client.videoSource.dispose();
            client.videoSource = null;
        }
        if (client.audioSource != null) {
            client.audioSource.dispose();
            client.audioSource = null;
        }
        if (client.audioDeviceModule != null) {
            client.audioDeviceModule.release();
            client.audioDeviceModule = null;
        }
        if (client.peerConnectionFactory != null) {
            // The factory is disposed last, after everything it created.
            client.peerConnectionFactory.dispose();
            client.peerConnectionFactory = null;
        }
        if (client.recordedAudioStream != null) {
            try {
                // A close error is logged, and the stream reference is cleared anyway.
                client.recordedAudioStream.close();
            } catch (IOException e) {
                LogUtils.e("PeerConnectionClient", "closeInner() close dump e=" + e.getMessage());
            }
            client.recordedAudioStream = null;
        }
        // Dropping the events listener stops the client from reporting further events.
        client.events = null;
    }
}
