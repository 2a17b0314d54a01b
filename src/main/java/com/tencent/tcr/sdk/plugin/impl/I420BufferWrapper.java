/*
 * Every method forwards to the wrapped org.twebrtc buffer, so plane data, strides and lifetime
 * stay those of the WebRTC buffer. Reference counting is shared: retain and release change the
 * wrapped buffer's count directly.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.tcr.sdk.api.VideoFrame;

import java.nio.ByteBuffer;

/**
 * Adapts a WebRTC I420 buffer to the SDK's VideoFrame.I420Buffer; reference counting goes to the
 * wrapped buffer.
 */
public final class I420BufferWrapper implements VideoFrame.I420Buffer {
    public final org.twebrtc.VideoFrame.I420Buffer buffer;

    public I420BufferWrapper(org.twebrtc.VideoFrame.I420Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer getDataY() {
        return buffer.getDataY();
    }

    @Override
    public ByteBuffer getDataU() {
        return buffer.getDataU();
    }

    @Override
    public ByteBuffer getDataV() {
        return buffer.getDataV();
    }

    @Override
    public int getStrideY() {
        return buffer.getStrideY();
    }

    @Override
    public int getStrideU() {
        return buffer.getStrideU();
    }

    @Override
    public int getStrideV() {
        return buffer.getStrideV();
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        // In WebRTC, toI420() returns a buffer with its own reference, so the new wrapper must be
        // released independently of this one.
        return new I420BufferWrapper(buffer.toI420());
    }

    @Override
    public void retain() {
        buffer.retain();
    }

    @Override
    public void release() {
        buffer.release();
    }
}
