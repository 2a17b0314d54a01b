/*
 * Adapts a WebRTC texture buffer to the SDK's VideoFrame.TextureBuffer by forwarding the texture
 * ID, transform matrix and reference counting to the wrapped buffer, and wraps its I420 conversion
 * in I420BufferWrapper.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.graphics.Matrix;

import com.tencent.tcr.sdk.api.VideoFrame;

/**
 * 封装 WEBRTC 的 VideoFrame.TextureBuffer 接口
 */
public final class WrappedTextureBuffer implements VideoFrame.TextureBuffer {
    public final org.twebrtc.VideoFrame.TextureBuffer buffer;

    public WrappedTextureBuffer(WebRtcVideoFrame frame, org.twebrtc.VideoFrame.TextureBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int getTextureID() {
        return buffer.getTextureId();
    }

    @Override
    public Matrix getTransformMatrix() {
        return buffer.getTransformMatrix();
    }

    /**
     * release and retain change the wrapped buffer's reference count, so each retain needs a
     * matching release.
     */
    @Override
    public void release() {
        this.buffer.release();
    }

    @Override
    public void retain() {
        this.buffer.retain();
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return new I420BufferWrapper(this.buffer.toI420());
    }

}
