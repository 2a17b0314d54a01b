// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

import android.content.Context;

import org.twebrtc.audio.AudioDeviceModule;

/**
 * Keeps the options and an initialized flag instead of loading native code. The builder's options
 * and codec factories are ignored here, whereas the library hands them to its native factory.
 * Tracks made here are not linked to their source.
 */
public class PeerConnectionFactory {
    public static class Options {
    }

    public static class InitializationOptions {
        final String fieldTrials;
        final Loggable loggable;
        final Logging.Severity severity;
        final NativeLibraryLoader loader;

        InitializationOptions(String fieldTrials, Loggable loggable, Logging.Severity severity, NativeLibraryLoader loader) {
            this.fieldTrials = fieldTrials;
            this.loggable = loggable;
            this.severity = severity;
            this.loader = loader;
        }

        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            private String fieldTrials = "";
            private Loggable loggable;
            private Logging.Severity severity = Logging.Severity.LS_INFO;
            private NativeLibraryLoader loader;

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setInjectableLogger(Loggable loggable, Logging.Severity severity) {
                this.loggable = loggable;
                this.severity = severity;
                return this;
            }

            public Builder setNativeLibraryLoader(NativeLibraryLoader loader) {
                this.loader = loader;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(fieldTrials, loggable, severity, loader);
            }
        }
    }

    public static class Builder {
        private AudioDeviceModule audioDeviceModule;

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }

    private static volatile boolean initialized;
    private static volatile String fieldTrials = "";

    /** Nothing native to load here; keeps the options that the library would apply. */
    public static void initialize(InitializationOptions options) {
        fieldTrials = options.fieldTrials;
        Logging.loggable = options.loggable;
        Logging.minSeverity = options.severity;
        initialized = true;
    }

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    /**
     * Empty here; the library frees its native factory.
     */
    public void dispose() {
    }
}
