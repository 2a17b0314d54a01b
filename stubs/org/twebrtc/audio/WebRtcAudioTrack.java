// Stand-in for the renamed WebRTC library (org.twebrtc.audio): an audio device without devices.
package org.twebrtc.audio;

import android.media.AudioTrack;

/** The playout side: holds the android AudioTrack it writes PCM to, once playout starts. */
public class WebRtcAudioTrack {
    private AudioTrack audioTrack;
}
