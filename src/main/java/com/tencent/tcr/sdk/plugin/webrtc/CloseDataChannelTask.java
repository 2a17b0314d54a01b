/*
 * Closes one data channel, found by label in the client's dataChannels map, as a task meant for
 * the client's executor. It does nothing once the client has stopped or when no channel exists
 * under that label, so a repeated close only logs.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import org.twebrtc.DataChannel;

public final class CloseDataChannelTask implements Runnable {
    public final PeerConnectionClient client;

    public final String label;

    public CloseDataChannelTask(PeerConnectionClient client, String label) {
        this.client = client;
        this.label = label;
    }

    @Override
    public final void run() {
        PeerConnectionClient client = this.client;
        String label = this.label;
        if (client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "closeDataChannelInner() mHasStop");
            return;
        }
        DataChannel dataChannel = client.dataChannels.get(label);
        if (dataChannel == null) {
            StringBuilder nullBuilder = new StringBuilder("closeDataChannelInner() dataChannel=null label=");
            nullBuilder.append(label);
            LogUtils.d("PeerConnectionClient", nullBuilder.toString());
            return;
        }
        StringBuilder builder = new StringBuilder("closeDataChannelInner() label=");
        builder.append(label);
        LogUtils.i("PeerConnectionClient", builder.toString());
        // The observer is detached before dispose so no callbacks reach a released channel, and
        // the map entry is removed last so later lookups, such as a send, see null and log instead
        // of using a disposed channel.
        dataChannel.unregisterObserver();
        dataChannel.dispose();
        client.dataChannels.remove(label);
    }
}
