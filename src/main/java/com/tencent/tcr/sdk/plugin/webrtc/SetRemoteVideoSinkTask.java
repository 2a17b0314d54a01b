/*
 * Attaches a video sink to the client's remote video track on the executor, replacing any sink
 * attached before. When no remote track exists yet, the sink is only stored in client.videoSink,
 * and onTrackInner attaches it when the track arrives. After stop nothing changes.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import org.twebrtc.VideoSink;
import org.twebrtc.VideoTrack;

public final class SetRemoteVideoSinkTask implements Runnable {
    public final PeerConnectionClient client;

    public final VideoSink sink;

    public SetRemoteVideoSinkTask(PeerConnectionClient client, VideoSink sink) {
        this.client = client;
        this.sink = sink;
    }

    @Override
    public final void run() {
        PeerConnectionClient client = this.client;
        VideoSink sink = this.sink;
        if (client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "setRemoteVideoSinkInner() mHasStop");
            return;
        }
        VideoTrack videoTrack = client.remoteVideoTrack;
        if (videoTrack == null) {
            // Nothing is attached yet, so a later call made before the track arrives just
            // overwrites the stored sink.
            client.videoSink = sink;
            LogUtils.i("PeerConnectionClient", "setRemoteVideoSinkInner() cache");
            return;
        }
        // Removing the old sink first keeps the track from feeding two sinks after a replace.
        VideoSink videoSink = client.videoSink;
        if (videoSink != null) {
            videoTrack.removeSink(videoSink);
            LogUtils.i("PeerConnectionClient", "setRemoteVideoSinkInner() remove");
        }
        // A null sink removes the old sink and clears the client's videoSink field.
        client.videoSink = sink;
        if (sink != null) {
            client.remoteVideoTrack.addSink(sink);
            LogUtils.i("PeerConnectionClient", "setRemoteVideoSinkInner() add");
        }
    }
}
