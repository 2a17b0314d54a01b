// Stand-in for the renamed WebRTC library (org.twebrtc.audio): an audio device without devices.
package org.twebrtc.audio;

public interface AudioDeviceModule {
    void release();
}
