// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

public class VideoSource extends MediaSource {
    public volatile VideoFrame lastFrame;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            // Only stored; WebRTC would forward it.
            lastFrame = frame;
        }
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
