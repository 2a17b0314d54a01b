package com.tencent.tcr.sdk.api;

import java.nio.ByteBuffer;

/**
 * Receives the encoded video frames in place of the SDK's decoder.
 */
public interface VideoFrameBufferCallback {
    void onVideoBufferCallback(ByteBuffer buffer, int width, int height, long timestampNs);
}
