// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
