/*
 * Runnable that writes a frame size into a SurfaceRenderView, makes its surface holder follow the
 * layout size, and requests a new layout.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import org.twebrtc.ThreadUtils;

public final class ViewSizeUpdater implements Runnable {
    public final SurfaceRenderView view;
    public final int width;
    public final int height;

    public ViewSizeUpdater(SurfaceRenderView view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        view.frameWidth = this.width;
        view.frameHeight = this.height;
        // Throws unless running on the main thread, and the size fields above are already written
        // by that point.
        ThreadUtils.checkIsOnMainThread();
        view.getHolder().setSizeFromLayout();
        view.requestLayout();
    }
}
