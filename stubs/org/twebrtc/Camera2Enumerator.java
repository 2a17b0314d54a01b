// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

import android.content.Context;

/** No camera device here: lists none. */
public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    /**
     * Always false here, unlike the library, which checks the device.
     */
    public static boolean isSupported(Context context) {
        return false;
    }
}
