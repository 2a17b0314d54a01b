package com.tencent.tcr.sdk.api;

/**
 * Receives the decoded remote video frames.
 */
public interface VideoSink {
    /**
     * The frame is valid during this call; retain it to keep it longer.
     */
    void onFrame(VideoFrame videoFrame);
}
