package com.tencent.tcr.sdk.plugin.webrtc;

import org.twebrtc.EglBase;
import org.twebrtc.VideoDecoderFactoryBase;

/**
 * The default decoders: hardware ones (sharing the EGL context) when enabled, else software.
 */
public final class DefaultVideoDecoderFactoryImpl extends VideoDecoderFactoryBase {
    /**
     * This is the EGL context the hardware decoders share; it is only needed when enableHwDecode
     * is true.
     */
    public final EglBase.Context eglContext;
    public final boolean enableHwDecode;

    public DefaultVideoDecoderFactoryImpl(EglBase.Context eglContext, boolean enableHwDecode) {
        this.eglContext = eglContext;
        this.enableHwDecode = enableHwDecode;
    }
}
