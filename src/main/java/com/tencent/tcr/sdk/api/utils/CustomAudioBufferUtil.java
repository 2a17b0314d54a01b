package com.tencent.tcr.sdk.api.utils;

public class CustomAudioBufferUtil {
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    /**
     * Each buffer covers 10 ms, so 100 buffers per second.
     */
    private static final int BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS;

    /**
     * 计算handleSpeakerStreamDataFromUE传入的data消息应该采用何种格式.
     *
     * @param sampleRate 采样率
     * @param isStereo 是否为双声道
     * @return 每次数据传输handleSpeakerStreamDataFromUE  data携带字节数
     */
    public static int getCustomAudioCaptureDataBufferSize(int sampleRate, boolean isStereo) {
        // Get channel configuration.
        int channelConfig = isStereo ? 2 : 1;
        // Interleaved audio format with 16-bit samples.
        int dataBitsPerSample = 16;
        int bytesPerFrame = channelConfig * (dataBitsPerSample / 8);
        // Integer division drops remainders: 44100 Hz gives 441 frames, 22050 Hz gives 220, not
        // 220.5.
        int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
        // Example: 48000 Hz stereo is 480 frames times 4 bytes, so 1920 bytes per call.
        int bufferSizeInBytes = framesPerBuffer * bytesPerFrame;
        return bufferSizeInBytes;
    }
}
