// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

/** Decoder factory base; the observer hears of the decoder chosen for the stream. */
public abstract class VideoDecoderFactoryBase implements VideoDecoderFactory {
    public interface DecoderObserver {
        void onDecoderCreated(String codecName, boolean hardware);
    }

    protected DecoderObserver decoderObserver;

    public void setDecoderObserver(DecoderObserver observer) {
        decoderObserver = observer;
    }
}
