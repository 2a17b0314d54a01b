package com.nortetec.play;

import android.view.Surface;

import com.baidu.armvm.videorender.TcpVideoRender;

/**
 * Where a player shows the TCP stream: the render view's surface, the video size last shown, and
 * the handler that sends the view's input to the device.
 */
public abstract class BaseDisPlay {
    protected TcpVideoRender surfaceView;
    protected SWKeyEvent keyEventHandler;
    /**
     * -1 means no player is attached; detach compares player ids with it.
     */
    protected int attachedId = -1;
    private int videoWidth;
    private int videoHeight;

    public void setSurfaceView(TcpVideoRender view) {
        surfaceView = view;
    }

    public Surface getSurface() {
        if (surfaceView == null || surfaceView.getHolder() == null) {
            return null;
        }
        Surface surface = surfaceView.getHolder().getSurface();
        // A surface that exists but is no longer valid is reported as null, the same as no view or
        // holder.
        return surface != null && surface.isValid() ? surface : null;
    }

    public void setKeyEventHandler(SWKeyEvent handler) {
        keyEventHandler = handler;
    }

    /** Records the size; true when it differs from the size shown so far. */
    public synchronized boolean isVideoSizeChanged(int width, int height) {
        // The first call compares with 0x0, so any real size reports a change. After 1280x720, a
        // second 1280x720 gives false and 720x1280 gives true.
        boolean changed = width != videoWidth || height != videoHeight;
        videoWidth = width;
        videoHeight = height;
        return changed;
    }

    /**
     * Sets the size without reporting a change, so a following isVideoSizeChanged with the same
     * size gives false.
     */
    public synchronized void resetVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** The player with this id no longer draws here. */
    public void detach(int id) {
        if (attachedId == id) {
            attachedId = -1;
        }
        // The key handler is cleared whatever id is passed.
        keyEventHandler = null;
    }

    /** resetSurface also lets go of the render view. */
    public void release(boolean resetSurface) {
        keyEventHandler = null;
        if (resetSurface) {
            surfaceView = null;
        }
    }
}
