package com.tencent.tcr.sdk.api;

/**
 * Receives the decoded remote audio as PCM; the format comes once before the first data.
 */
public interface AudioSink {
    void onAudioFormat(int audioFormat, int channelConfig, int sampleRate);

    /**
     * Only sizeInBytes bytes starting at offsetInBytes are valid.
     */
    void onAudioData(byte[] audioData, int offsetInBytes, int sizeInBytes);
}
