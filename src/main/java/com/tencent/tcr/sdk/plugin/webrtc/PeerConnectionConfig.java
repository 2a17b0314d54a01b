/*
 * Mutable settings holder for a peer connection: decoding, rendering, dumping, library path, audio
 * capture and session wiring values are set field by field and read elsewhere, and toString prints
 * a subset of them for logging.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.tcr.sdk.api.VideoFrameBufferCallback;
import com.tencent.tcr.sdk.plugin.impl.TcrSessionImpl;

public final class PeerConnectionConfig {
    public boolean enableFeature;

    public int featureLevel;

    public boolean enableOption;

    public boolean enableExtension;

    /**
     * Defaults: hardware decoding and low legacy rendering start on, both dump flags and
     * enableExtra start off, libraryPath is empty and softDecodingThreadNum is -1.
     */
    public boolean enableHwDecode = true;

    public boolean enableDumpStream = false;

    public boolean enableLowLegacyRendering = true;

    public String libraryPath = "";

    public int softDecodingThreadNum = -1;

    public boolean enableDumpRecordedAudio = false;

    public boolean enableExtra = false;

    /**
     * Each config creates its own logger instance, and the reference cannot be replaced.
     */
    public final WebrtcLogger webrtcLogger = new WebrtcLogger();

    public VideoFrameBufferCallback videoFrameBufferCallback;

    public com.tencent.tcr.sdk.plugin.impl.TcrSessionImpl peerConnectionEvents;

    public String sessionId;

    public boolean unencryptedAudioVideoOnly;

    public boolean externalCapture;

    public boolean enableCustomAudioCapture;

    public int inputSampleRate;

    public boolean useStereoInput;

    /**
     * Only nine fields appear in the output, with libraryPath wrapped in single quotes; the
     * feature, option, extension, extra, session, capture and input-audio fields are left out.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Builder{");
        builder.append(", enableHwDecode=");
        builder.append(this.enableHwDecode);
        builder.append(", webrtcLogger=");
        builder.append(this.webrtcLogger);
        builder.append(", enableDumpStream=");
        builder.append(this.enableDumpStream);
        builder.append(", enableDumpRecordedAudio=");
        builder.append(this.enableDumpRecordedAudio);
        builder.append(", libraryPath='");
        builder.append(this.libraryPath);
        builder.append('\'');
        builder.append(", softDecodingThreadNum=");
        builder.append(this.softDecodingThreadNum);
        builder.append(", videoFrameBufferCallback=");
        builder.append(this.videoFrameBufferCallback);
        builder.append(", enableLowLegacyRendering=");
        builder.append(this.enableLowLegacyRendering);
        builder.append(", peerConnectionEvents=");
        builder.append(this.peerConnectionEvents);
        builder.append('}');
        return builder.toString();
    }
}
