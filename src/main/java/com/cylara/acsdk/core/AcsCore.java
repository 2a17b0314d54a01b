package com.cylara.acsdk.core;

/**
 * Stream type bits (1 audio, 2 video) and codec names of the player library.
 */
public final class AcsCore {

    private AcsCore() {
    }

    public static boolean isAudioEnabled(int type) {
        // Bit 0 is audio and bit 1 is video; type 3 has both, and type 2 has video only.
        return (type & 1) != 0;
    }

    public static boolean isVideoEnabled(int type) {
        return (type & 2) != 0;
    }

    public static native String nativeCodecString(int codec);
}
