/*
 * Turns remote audio tracks on or off per user. For each userId key of the given map it scans the
 * client's remoteAudioTracks for a track id of the form "<prefix>|<userId>A" and applies the
 * Boolean value with setEnabled. Users with no matching track are logged and skipped, and nothing
 * happens after the client has stopped.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.twebrtc.AudioTrack;

public final class EnableRemoteAudioTrackTask implements Runnable {
    public final PeerConnectionClient client;

    /**
     * Maps userId strings to enable flags; each value is unboxed, so it must be a non-null
     * Boolean.
     */
    public final java.util.HashMap enabledByUserId;

    public EnableRemoteAudioTrackTask(PeerConnectionClient client, java.util.HashMap enabledByUserId) {
        this.client = client;
        this.enabledByUserId = enabledByUserId;
    }

    @Override
    public final void run() {
        PeerConnectionClient client = this.client;
        HashMap enabledByUserId = this.enabledByUserId;
        if (client.hasStopped) {
            LogUtils.w("PeerConnectionClient", "enableRemoteAudioTrackInner() mHasStop");
            return;
        }
        Set entries = enabledByUserId.entrySet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String userId = (String) entry.getKey();
            Iterator trackIterator = client.remoteAudioTracks.entrySet().iterator();
            Map.Entry trackEntry;
            // Linear search that stops at the first match in map iteration order, so when two
            // tracks share the same second segment only one of them is changed.
            while (true) {
                if (!trackIterator.hasNext()) {
                    trackEntry = null;
                    break;
                }

                Map.Entry candidate = (Map.Entry) trackIterator.next();
                String trackId = (String) candidate.getKey();
                // audio track ids look like "<prefix>|<userId>A"
                if (Pattern.matches(".*[|].*A", trackId) && trackId.split("[|]")[1].equals(userId + "A")) {
                    trackEntry = candidate;
                    break;
                }
            }

            if (trackEntry == null) {
                LogUtils.w("PeerConnectionClient", "enableRemoteAudioTrackInner() userId=" + userId + " track not found");
            } else {
                boolean enabled = (Boolean) entry.getValue();
                AudioTrack audioTrack = (AudioTrack) trackEntry.getValue();
                audioTrack.setEnabled(enabled);
                StringBuilder builder = new StringBuilder("enableRemoteAudioTrackInner() userId=");
                builder.append(userId);
                builder.append(" enable=");
                builder.append(enabled);
                builder.append(" trackId=");
                builder.append((String) trackEntry.getKey());
                LogUtils.i("PeerConnectionClient", builder.toString());
            }
        }
    }
}
