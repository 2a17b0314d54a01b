// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);

        void onStats(int width, int height, float fps, long decodeCostMs, long renderCostMs);

        void onFrozenUpdated(boolean frozen);
    }

    public interface GlDrawer {
        void release();
    }
}
