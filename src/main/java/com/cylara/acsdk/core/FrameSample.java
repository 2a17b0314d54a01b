package com.cylara.acsdk.core;

import java.nio.ByteBuffer;

/**
 * A media sample handed between Java and the player library.
 */
public class FrameSample {
    public int trackId;
    public ByteBuffer data;
    public AcsStatistic.AcsPerf perf;

    /**
     * Implemented in the player library; static, so it runs without an instance.
     */
    public static native void nativeClassInit();
}
