// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Renderer without GL: counts frames, reports the first frame and size changes to its events, and
 * hands a bitmap of the frame size to a frame listener.
 */
public class EglRenderer implements VideoSink {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    public enum ScaleType { SCALE_FIT, SCALE_CROP, SCALE_FILL }

    protected final String name;
    protected RendererCommon.RendererEvents rendererEvents;
    private FrameListener frameListener;
    private int lastWidth;
    private int lastHeight;
    private int lastRotation;
    private boolean firstFrameRendered;
    public Object eglSurface;
    public float[] clearColor = new float[4];
    public long framesRendered;

    public EglRenderer(String name) {
        this.name = name;
    }

    /**
     * Keeps only the events and resets state; no EGL context or render thread is made, and the
     * drawer is ignored.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes,
            RendererCommon.GlDrawer drawer) {
        this.rendererEvents = rendererEvents;
        resetState();
    }

    public void createEglSurface(Surface surface) {
        eglSurface = surface;
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        eglSurface = surfaceTexture;
    }

    public void releaseEglSurface(Runnable completionCallback) {
        eglSurface = null;
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    public void release() {
        eglSurface = null;
        rendererEvents = null;
        frameListener = null;
    }

    public void setGlClearColorValue(int r, int g, int b, float a) {
        clearColor = new float[] {r, g, b, a};
    }

    /**
     * The scale is ignored.
     */
    public void setFrameListener(FrameListener listener, float scale) {
        frameListener = listener;
    }

    public void resetState() {
        firstFrameRendered = false;
        lastWidth = 0;
        lastHeight = 0;
        lastRotation = 0;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events = rendererEvents;
        int w = frame.getBuffer().getWidth();
        int h = frame.getBuffer().getHeight();
        if (events != null && (w != lastWidth || h != lastHeight || frame.getRotation() != lastRotation)) {
            events.onFrameResolutionChanged(w, h, frame.getRotation());
        }
        lastWidth = w;
        lastHeight = h;
        lastRotation = frame.getRotation();
        framesRendered++;
        if (events != null && !firstFrameRendered) {
            firstFrameRendered = true;
            events.onFirstFrameRendered();
        }
        FrameListener listener = frameListener;
        if (listener != null) {
            frameListener = null;
            // Hands over a blank bitmap of the rotated frame size, at least 1x1, not the drawn
            // frame as the library does.
            listener.onFrame(Bitmap.createBitmap(Math.max(1, frame.getRotatedWidth()), Math.max(1, frame.getRotatedHeight()),
                    Bitmap.Config.ARGB_8888));
        }
    }
}
