// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only encodings and a degradation preference; the library's class also carries codecs, header
 * extensions and RTCP settings.
 */
public class RtpParameters {
    public enum DegradationPreference { DISABLED, MAINTAIN_FRAMERATE, MAINTAIN_RESOLUTION, BALANCED }

    public static class Encoding {
        public boolean active = true;
        public Integer maxFramerate;
        public Integer minBitrateBps;
        public Integer maxBitrateBps;
    }

    public final List<Encoding> encodings = new ArrayList<>();
    public DegradationPreference degradationPreference;

    RtpParameters copy() {
        RtpParameters p = new RtpParameters();
        for (Encoding e : encodings) {
            Encoding c = new Encoding();
            c.active = e.active;
            c.maxFramerate = e.maxFramerate;
            c.minBitrateBps = e.minBitrateBps;
            c.maxBitrateBps = e.maxBitrateBps;
            p.encodings.add(c);
        }
        p.degradationPreference = degradationPreference;
        return p;
    }
}
