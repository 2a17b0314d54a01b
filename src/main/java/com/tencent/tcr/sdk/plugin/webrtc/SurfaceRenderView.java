/*
 * A SurfaceView that passes each incoming video frame to a MonetSuperResolutionRenderer. The view
 * does not manage the drawing surface itself: the renderer is added as a holder callback, so it
 * receives the surface lifecycle directly. This view's own SurfaceHolder callbacks are empty.
 * Frame size changes arrive through the RenderViewEvents defaults as rotated sizes; resizeToFrame
 * records each new size and posts the view update to the main thread.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.twebrtc.EglRenderer;
import org.twebrtc.RendererCommon;
import org.twebrtc.VideoFrame;
import org.twebrtc.VideoSink;

/**
 * SurfaceView that shows the remote video through the (super-resolution capable) renderer. Frames
 * go to the renderer; size changes resize the view on the main thread and go on to rendererEvents.
 */
public class SurfaceRenderView extends SurfaceView implements VideoSink, SurfaceHolder.Callback,
        RenderViewEvents {
    public final MonetSuperResolutionRenderer renderer;
    public RendererCommon.RendererEvents rendererEvents;
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;
    public int frameWidth;
    public int frameHeight;
    public int videoRotation;
    public EglRenderer.ScaleType scaleType = EglRenderer.ScaleType.SCALE_FIT;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SurfaceRenderView(Context context) {
        super(context);
        // Built here rather than at the field because it needs the Context.
        renderer = new MonetSuperResolutionRenderer(context, "SurfaceRenderView");
        getHolder().addCallback(this);
        // Registered after this view, so for each surface event this view's empty callback runs
        // first and the renderer's runs second.
        getHolder().addCallback(renderer);
    }

    public void setVideoRotation(int rotation) {
        videoRotation = rotation;
        setRotation(rotation);
        requestLayout();
    }

    public void setScaleType(EglRenderer.ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        renderer.onFrame(frame);
    }

    @Override
    public RendererCommon.RendererEvents rendererEvents() {
        return rendererEvents;
    }

    @Override
    public void resizeToFrame(int width, int height) {
        // The fields start at 0, so the first real size always triggers an update and repeats are
        // dropped. For example, 1280x720 at 90 degrees arrives as 720x1280.
        if (width != rotatedFrameWidth || height != rotatedFrameHeight) {
            rotatedFrameWidth = width;
            rotatedFrameHeight = height;
            // The fields are updated before posting, so the main thread only gets one update for
            // each distinct size.
            mainHandler.post(new ViewSizeUpdater(this, width, height));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
