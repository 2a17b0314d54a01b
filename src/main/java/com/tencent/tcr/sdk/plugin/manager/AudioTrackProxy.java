/*
 * AudioTrack subclass that stands in for WebRTC's playback track. It forwards PCM to the wrapped
 * track only when the manager's enabled flag is set. It also copies every buffer to the manager's
 * current audio sink, sending the format once before the first data.
 */
package com.tencent.tcr.sdk.plugin.manager;

import android.media.AudioTrack;

import com.tencent.tcr.sdk.api.AudioSink;

import java.nio.ByteBuffer;

public final class AudioTrackProxy extends AudioTrack {
    public final AudioTrackManager manager;
    public final AudioTrack delegate;

    public AudioTrackProxy(AudioTrackManager audioTrackManager, AudioTrack audioTrack) {
        // Builds its own streaming track (mode 1 is AudioTrack.MODE_STREAM) with the wrapped
        // track's stream type, sample rate, channel configuration, format and minimum buffer size.
        // This produces a second platform track alongside the delegate.
        super(audioTrack.getStreamType(), audioTrack.getSampleRate(), audioTrack.getChannelConfiguration(), audioTrack.getAudioFormat(), AudioTrack.getMinBufferSize(audioTrack.getSampleRate(), audioTrack.getChannelConfiguration(), audioTrack.getAudioFormat()), 1);
        this.manager = audioTrackManager;
        this.delegate = audioTrack;
    }

    /**
     * Releases both the delegate and the track created by the super constructor.
     */
    @Override // android.media.AudioTrack
    public final void release() {
        this.delegate.release();
        super.release();
    }

    // Plays through the wrapped track when enabled and hands the PCM data to the registered sink.
    @Override // android.media.AudioTrack
    public final int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // The delegate's return value is ignored.
        if (this.manager.enabled) {
            this.delegate.write(audioData, offsetInBytes, sizeInBytes);
        }
        AudioSinkHolder audioSinkHolder = this.manager.sinkHolder;
        if (audioSinkHolder != null) {
            AudioSink sink = audioSinkHolder.sink;
            if (sink != null) {
                // For example, the first write after a holder is set triggers onAudioFormat, and
                // later writes deliver data only.
                if (!audioSinkHolder.formatSent) {
                    audioSinkHolder.formatSent = true;
                    sink.onAudioFormat(this.delegate.getAudioFormat(), this.delegate.getChannelConfiguration(), this.delegate.getSampleRate());
                }
                this.manager.sinkHolder.sink.onAudioData(audioData, offsetInBytes, sizeInBytes);
            }
        }
        // Always reports the full size as written, so the caller sees every byte as consumed
        // whether or not playback was enabled.
        return sizeInBytes;
    }

    /**
     * Uses the buffer's backing array at arrayOffset, so the buffer's position is not taken into
     * account and sizeInBytes bytes are read from the start of the array.
     */
    @Override // android.media.AudioTrack
    public final int write(ByteBuffer byteBuffer, int sizeInBytes, int writeMode) {
        return write(byteBuffer.array(), byteBuffer.arrayOffset(), sizeInBytes);
    }
}
