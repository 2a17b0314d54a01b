/*
 * Sets the playback volume of one remote audio track on the client's executor, choosing it by a
 * Filter over the track ids in the client's remoteAudioTracks. It does nothing after stop and only
 * logs when no id is accepted.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.plugin.utils.Filter;

import java.util.Iterator;
import java.util.Map;

import org.twebrtc.AudioTrack;

public final class SetRemoteAudioVolumeTask implements Runnable {
    public final PeerConnectionClient client;

    public final com.tencent.tcr.sdk.plugin.utils.Filter trackFilter;

    public final float volume;

    public SetRemoteAudioVolumeTask(PeerConnectionClient client, Filter trackFilter, float volume) {
        this.client = client;
        this.trackFilter = trackFilter;
        this.volume = volume;
    }

    @Override
    public final void run() {
        PeerConnectionClient client = this.client;
        Filter trackFilter = this.trackFilter;
        float volume = this.volume;
        if (client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "setRemoteAudioPlayVolumeInner() mHasStop");
            return;
        }
        // The scan stops at the first id the filter accepts in map iteration order, so at most one
        // track per task changes volume even if the filter would accept several.
        Iterator iterator = client.remoteAudioTracks.entrySet().iterator();
        Map.Entry found = null;
        while (true) {
            if (iterator.hasNext()) {
                Map.Entry candidate = (Map.Entry) iterator.next();
                if (trackFilter.accept(candidate.getKey())) {
                    found = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        // An empty map or no accepted id ends here with a warning and no volume change.
        if (found == null) {
            LogUtils.w("PeerConnectionClient", "setRemoteAudioPlayVolumeInner() entry not found");
            return;
        }
        StringBuilder builder = new StringBuilder("setRemoteAudioPlayVolumeInner() trackId=");
        builder.append((String) found.getKey());
        builder.append(" volume=");
        builder.append(volume);
        LogUtils.d("PeerConnectionClient", builder.toString());
        ((AudioTrack) found.getValue()).setVolume(volume);
    }
}
