package com.cylara.acsdk.core;

/**
 * Performance counters of the player library, per track or global.
 */
public final class AcsStatistic {

    /** One performance record, e.g. the one a stream or frame sample carries. */
    public static class AcsPerf {
        public int streamType;

        public static native void nativeClassInit();
    }

    private AcsStatistic() {
    }

    private static native void nativeClassInit();

    /**
     * Both classes are registered here; calling only nativeClassInit would leave AcsPerf out.
     */
    public static void initClasses() {
        nativeClassInit();
        AcsPerf.nativeClassInit();
    }

    public static native void updateTrackPerf(int trackMask, AcsPerf perf, int value);

    public static native void setTrackPerf(int trackMask, AcsPerf perf, int value);

    public static native void setPerf(AcsPerf perf, int value);
}
