// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    int[] CONFIG_PLAIN = {};

    static EglBase create() {
        return new EglBase() {
            private final Context context = () -> 0;

            @Override
            public Context getEglBaseContext() {
                return context;
            }

        };
    }

    Context getEglBaseContext();
}
