package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.tcr.sdk.api.VideoFrameBufferCallback;

import org.twebrtc.VideoDecoderFactoryBase;

/**
 * Decoder factory that hands the encoded frames to the user's callback instead of decoding them.
 */
public final class VideoFrameBufferDecoderFactory extends VideoDecoderFactoryBase {
    /**
     * Receives the encoded frames; this factory decodes nothing itself.
     */
    public final VideoFrameBufferCallback callback;

    public VideoFrameBufferDecoderFactory(VideoFrameBufferCallback callback) {
        this.callback = callback;
    }
}
