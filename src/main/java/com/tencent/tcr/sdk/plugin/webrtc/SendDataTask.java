/*
 * Sends a buffer on the data channel registered under a label, as a task for the client's
 * executor; it drops the data with a warning when the client has stopped or no channel has that
 * label.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import java.nio.ByteBuffer;

import org.twebrtc.DataChannel;

public final class SendDataTask implements Runnable {
    public final PeerConnectionClient client;

    public final java.nio.ByteBuffer buffer;

    public final String label;

    public SendDataTask(PeerConnectionClient client, String label, java.nio.ByteBuffer buffer) {
        this.client = client;
        this.label = label;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        PeerConnectionClient client = this.client;
        String label = this.label;
        if (client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "send() mHasStop");
            return;
        }
        DataChannel channel = client.dataChannels.get(label);
        if (channel == null) {
            StringBuilder builder = new StringBuilder("send() label=");
            builder.append(label);
            builder.append(" channel null");
            LogUtils.w("PeerConnectionClient", builder.toString());
            return;
        }
        // The false flag in DataChannel.Buffer marks the message as non-binary, that is, as text.
        channel.send(new DataChannel.Buffer(this.buffer, false));
    }
}
