package com.tencent.tcr.sdk.plugin.webrtc;

import org.twebrtc.RendererCommon;

/**
 * The renderer events as EglRendererView and SurfaceRenderView take them: a frame size change,
 * rotated, resizes the view (resizeToFrame), and every event goes on to the view's rendererEvents.
 */
interface RenderViewEvents extends RendererCommon.RendererEvents {
    RendererCommon.RendererEvents rendererEvents();

    /** Keeps the rotated frame size and, when it is new, resizes the view on the main thread. */
    void resizeToFrame(int width, int height);

    @Override
    default void onFirstFrameRendered() {
        // Every forward checks for null, because rendererEvents may be unset.
        if (rendererEvents() != null) {
            rendererEvents().onFirstFrameRendered();
        }
    }

    @Override
    default void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        // At 90 or 270 degrees width and height swap: 1280x720 at rotation 90 becomes 720x1280.
        int width = rotation % 180 == 0 ? videoWidth : videoHeight;
        int height = rotation % 180 == 0 ? videoHeight : videoWidth;
        // The view resizes first; listeners then get the unrotated size and the rotation.
        resizeToFrame(width, height);
        if (rendererEvents() != null) {
            rendererEvents().onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
    }

    @Override
    default void onStats(int width, int height, float fps, long decodeCostMs, long renderCostMs) {
        if (rendererEvents() != null) {
            rendererEvents().onStats(width, height, fps, decodeCostMs, renderCostMs);
        }
    }

    @Override
    default void onFrozenUpdated(boolean frozen) {
        if (rendererEvents() != null) {
            rendererEvents().onFrozenUpdated(frozen);
        }
    }
}
