/*
 * Describes a decoded frame by its size, rotation and timestamp, plus a Buffer. The Buffer is
 * either planar I420 data with one stride per plane, or a GPU texture with a transform matrix. Any
 * buffer can be turned into I420 with toI420, and both frame and buffer carry their own retain and
 * release.
 */
package com.tencent.tcr.sdk.api;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

/**
 * A decoded video frame, reference counted: retain to keep it past onFrame, release when done.
 */
public interface VideoFrame {
    interface Buffer {
        I420Buffer toI420();

        void retain();

        void release();
    }

    interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    interface TextureBuffer extends Buffer {
        int getTextureID();

        Matrix getTransformMatrix();
    }

    Buffer getBuffer();

    int getWidth();

    int getHeight();

    int getRotation();

    long getTimestampNs();

    void retain();

    void release();
}
