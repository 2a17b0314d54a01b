/*
 * A TextureView that passes each incoming video frame to an EglRenderer and ties the renderer's
 * EGL surface to the life of the view's SurfaceTexture. The surface is created when the texture
 * becomes available and released when it is destroyed. Frame resolution changes arrive through the
 * RenderViewEvents defaults, which call resizeToFrame with the rotated size; a new size is
 * recorded here and the view update is posted to the main thread. setVideoRotation and
 * setScaleType store their value and request a new layout.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import org.twebrtc.EglRenderer;
import org.twebrtc.RendererCommon;
import org.twebrtc.VideoFrame;
import org.twebrtc.VideoSink;

/**
 * TextureView that shows the remote video through an EglRenderer. Frames go to the renderer; size
 * changes resize the view on the main thread and go on to rendererEvents.
 */
public class EglRendererView extends TextureView implements VideoSink, TextureView.SurfaceTextureListener,
        RenderViewEvents {
    /**
     * Created with the view, but it draws nothing until onSurfaceTextureAvailable gives it a
     * surface.
     */
    public final EglRenderer renderer = new EglRenderer("EglRendererView");
    public RendererCommon.RendererEvents rendererEvents;
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;
    public int frameWidth;
    public int frameHeight;
    public int videoRotation;
    public EglRenderer.ScaleType scaleType = EglRenderer.ScaleType.SCALE_FIT;
    /**
     * Bound to the main looper, so the size update runs on the UI thread whatever thread reports
     * the resolution.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EglRendererView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setVideoRotation(int rotation) {
        videoRotation = rotation;
        // The whole view is rotated by the given degrees, on top of the rotation already folded
        // into the rotated frame size.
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
        // The fields start at 0, so the first real size always posts an update. A repeated size,
        // such as 720x1280 reported twice, posts nothing.
        if (width != rotatedFrameWidth || height != rotatedFrameHeight) {
            rotatedFrameWidth = width;
            rotatedFrameHeight = height;
            // The fields are set before posting, on the calling thread, so a second identical
            // report arriving before the runnable runs is still filtered out.
            mainHandler.post(new RendererSizeUpdater(this, width, height));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        renderer.createEglSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        renderer.releaseEglSurface(null);
        // Returning true tells TextureView to release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
