package com.cylara.acsdk.codec;

/**
 * The codec bridge of the player library.
 */
public final class JniCodec {

    private JniCodec() {
    }

    /**
     * Needs the player's native library loaded first; otherwise the call throws
     * UnsatisfiedLinkError.
     */
    public static native void nativeClassInit();
}
