// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

/**
 * Has none of the library's direction or stop methods.
 */
public class RtpTransceiver {
    private final MediaStreamTrack.MediaType mediaType;
    private final String mid;
    private final RtpSender sender = new RtpSender();
    private final RtpReceiver receiver;

    public RtpTransceiver(MediaStreamTrack.MediaType mediaType, String mid, MediaStreamTrack remoteTrack) {
        this.mediaType = mediaType;
        this.mid = mid;
        this.receiver = new RtpReceiver(remoteTrack);
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public String getMid() {
        return mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
