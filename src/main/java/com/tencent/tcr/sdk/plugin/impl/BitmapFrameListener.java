/*
 * Receives bitmap frames from the WebRTC EGL renderer and passes each one to the owning render
 * view's observer, doing nothing when no observer is registered.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.graphics.Bitmap;

import org.twebrtc.EglRenderer;

public final class BitmapFrameListener implements EglRenderer.FrameListener {
    public final TcrRenderViewImpl owner;
    
    public BitmapFrameListener(TcrRenderViewImpl owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFrame(Bitmap bitmap) {
        if (TcrRenderViewImpl.observerOf(owner) != null) {
            TcrRenderViewImpl.observerOfView(owner).onFrame(bitmap);
        }
    }
}
