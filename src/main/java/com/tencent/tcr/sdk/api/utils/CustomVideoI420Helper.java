package com.tencent.tcr.sdk.api.utils;

import com.tencent.tcr.sdk.api.VideoFrame;
import com.tencent.tcr.sdk.plugin.impl.WebRtcVideoFrame;

import java.nio.ByteBuffer;

import org.twebrtc.JavaI420Buffer;

public class CustomVideoI420Helper {
    /**
     * 构建回调视频帧.
     *
     * @param width 视频宽
     * @param height 视频高
     * @param rotation 旋转角度
     * @param timestamp 时间戳
     * @param bufferY Y通道缓存
     * @param bufferU U通道缓存
     * @param bufferV V通道缓存
     * @param onReleased 释放回调
     * @return 视频帧
     */
    public static VideoFrame buildFrame(ByteBuffer bufferY, ByteBuffer bufferU, ByteBuffer bufferV, int width, int height, int rotation, long timestamp, Runnable onReleased) {
        // Chroma planes are half width, so I420 input must use stride equal to width for Y and
        // width / 2 for U and V, with no padding.
        JavaI420Buffer i420Buffer = JavaI420Buffer.wrap(width, height, bufferY, width, bufferU, width / 2, bufferV, width / 2, onReleased);
        org.twebrtc.VideoFrame videoFrame = new org.twebrtc.VideoFrame(i420Buffer, rotation, timestamp);
        // onReleased runs once the wrapped buffer is released, so the caller must keep the three
        // buffers valid until then.
        return new WebRtcVideoFrame(videoFrame);
    }
}
