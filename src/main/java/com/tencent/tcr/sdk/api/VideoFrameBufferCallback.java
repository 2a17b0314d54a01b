package com.tencent.tcr.sdk.api;

/**
 * Set in TcrSessionConfig to take the video frame buffers in place of the SDK's decoder; the
 * session hands it to its decoder factory.
 */
public interface VideoFrameBufferCallback {
}
