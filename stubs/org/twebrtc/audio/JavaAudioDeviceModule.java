// Stand-in for the renamed WebRTC library (org.twebrtc.audio): an audio device without devices.
package org.twebrtc.audio;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Stores the builder's settings but opens no device. The library's module records through
 * AudioRecord, plays through AudioTrack and calls its callbacks. Here only sendCustomAudioData
 * reaches the samples callback, and the track-state callback is never called.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public interface AudioTrackStateCallback {
        void onWebRtcAudioTrackStart();

        void onWebRtcAudioTrackStop();
    }

    public static class AudioSamples {
        private final byte[] data;

        public AudioSamples(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean useStereoInput;
        private boolean useStereoOutput;
        private int inputSampleRate = 48000;
        private boolean customAudioCapture;
        private AudioTrackStateCallback audioTrackStateCallback;
        private SamplesReadyCallback samplesReadyCallback;

        public Builder setUseStereoOutput(boolean useStereoOutput) {
            this.useStereoOutput = useStereoOutput;
            return this;
        }

        public Builder setUseStereoInput(boolean useStereoInput) {
            this.useStereoInput = useStereoInput;
            return this;
        }

        public Builder setInputSampleRate(int inputSampleRate) {
            this.inputSampleRate = inputSampleRate;
            return this;
        }

        public Builder setEnableCustomAudioCapture(boolean enable) {
            this.customAudioCapture = enable;
            return this;
        }

        public Builder setAudioTrackStateCallback(AudioTrackStateCallback callback) {
            this.audioTrackStateCallback = callback;
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            this.samplesReadyCallback = callback;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    private final WebRtcAudioTrack audioOutput = new WebRtcAudioTrack();
    private final Builder config;

    private JavaAudioDeviceModule(Builder config) {
        this.config = config;
    }

    /** Custom capture: the given PCM is what the microphone would record; it reaches the samples callback. */
    public void sendCustomAudioData(ByteBuffer data, long timestampMs) {
        if (!config.customAudioCapture || config.samplesReadyCallback == null) {
            return;
        }
        byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        config.samplesReadyCallback.onWebRtcAudioRecordSamplesReady(new AudioSamples(bytes));
    }

    /**
     * Empty here; the library's release frees its native module.
     */
    @Override
    public void release() {
    }
}
