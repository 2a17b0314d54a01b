/*
 * Receives the outcome of a camera switch and only logs it under the PeerConnectionClient tag:
 * success at info level with whether the front camera is now active, and failure at error level
 * with the error text.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import org.twebrtc.CameraVideoCapturer;

public final class CameraSwitchLogger implements CameraVideoCapturer.CameraSwitchHandler {
    @Override
    public final void onCameraSwitchDone(boolean isFront) {
        StringBuilder stringBuilder = new StringBuilder("switchCamera isFrontCamera=");
        stringBuilder.append(isFront);
        LogUtils.i("PeerConnectionClient", stringBuilder.toString());
    }

    @Override
    public final void onCameraSwitchError(String error) {
        LogUtils.e("PeerConnectionClient", "switchCamera error=" + error);
    }
}
