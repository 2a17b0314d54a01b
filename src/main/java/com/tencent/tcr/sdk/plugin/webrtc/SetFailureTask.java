/*
 * Turns a failed SDP set into a session stop on the executor. It builds a message from the error
 * and calls doStop with code 104010, unless the client has already stopped.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.plugin.impl.TcrSessionImpl;

public final class SetFailureTask implements Runnable {
    public final String error;

    public final SdpObserverImpl owner;

    public SetFailureTask(SdpObserverImpl owner, String error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        SdpObserverImpl owner = this.owner;
        String error = this.error;
        PeerConnectionClient client = owner.client;
        // Failures after stop are dropped. When not stopped, the client's events are assumed
        // non-null.
        if (client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "onSetFailure() mHasStop");
            return;
        }
        TcrSessionImpl tcrSessionImpl = client.events;
        StringBuilder stringBuilder = new StringBuilder("setSDP error: ");
        stringBuilder.append(error);
        // For error "bad sdp" the message becomes "onPeerConnectionError() setSDP error: bad sdp".
        tcrSessionImpl.doStop(104010, "onPeerConnectionError() " + stringBuilder.toString());
    }
}
