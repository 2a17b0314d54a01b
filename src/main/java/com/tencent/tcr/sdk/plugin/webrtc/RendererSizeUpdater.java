/*
 * Runnable that writes a width and height into an EglRendererView's frame size fields, then
 * requests layout so the next layout pass sees the new size.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

public final class RendererSizeUpdater implements Runnable {
    public final EglRendererView renderer;
    public final int width;
    public final int height;

    public RendererSizeUpdater(EglRendererView renderer, int width, int height) {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        renderer.frameWidth = this.width;
        renderer.frameHeight = this.height;
        renderer.requestLayout();
    }
}
