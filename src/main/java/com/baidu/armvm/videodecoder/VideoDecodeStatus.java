package com.baidu.armvm.videodecoder;

/**
 * Result of handing one frame to the video decoder: OK decoded, PAUSE the decoder is paused,
 * NO_BUFFER no input buffer free yet (the frame is kept and retried), ERROR it failed.
 */
public enum VideoDecodeStatus {
    /**
     * NO_BUFFER is not a failure: the same frame is tried again.
     */
    OK, PAUSE, NO_BUFFER, ERROR
}
