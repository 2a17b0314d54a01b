/*
 * Logs each decoder the factory creates, with its codec name and whether it is hardware.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import org.twebrtc.VideoDecoderFactoryBase;

/**
 * Logs the decoder chosen for the stream.
 */
public final class DecoderObserverImpl implements VideoDecoderFactoryBase.DecoderObserver {
    @Override
    public void onDecoderCreated(String codecName, boolean hardware) {
        // Only logs. Nothing about the chosen decoder is stored or changed.
        LogUtils.i("PeerConnectionClient", "onDecoderCreated() codec=" + codecName + " hardware=" + hardware);
    }
}
