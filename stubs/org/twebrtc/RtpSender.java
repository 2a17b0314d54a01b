// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

public class RtpSender {
    private MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    public RtpSender() {
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    /**
     * Ignores takeOwnership and always succeeds, unlike WebRTC.
     */
    public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
        this.track = track;
        return true;
    }

    /** A copy, as the library gives: changes take effect through setParameters. */
    public RtpParameters getParameters() {
        return parameters.copy();
    }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters.copy();
        return true;
    }
}
