/*
 * Extends the WebRTC surface renderer so that frame, resolution and touch events go to one
 * optional RenderListener, and records video and surface sizes in the shared ResolutionTracker
 * singleton. The listener is set through setITouch and cleared when the view detaches.
 */
package com.baidu.armvm.videorender.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.baidu.armvm.videorender.webrtc.drawer.SurfaceViewRenderer;

import k0.ResolutionTracker;
import m0.RenderListener;

/**
 * WebRtcViewRender.
 * 视频流 surface
 */
public class WebRtcViewRender extends SurfaceViewRenderer {

    private RenderListener mRenderListener;

    public WebRtcViewRender(Context context) {
        super(context);
    }

    public WebRtcViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach no callback reaches the old listener; setITouch must be called again if the
        // view is reattached.
        mRenderListener = null;
    }

    @Override
    public void onDrawFrame(){
        if(mRenderListener!=null){
            mRenderListener.onDrawFrame();
        }
    }

    @Override
    public void onFirstFrameRendered() {
        super.onFirstFrameRendered();
        if (mRenderListener != null) {
            mRenderListener.onFirstFrameRendered();
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        super.onFrameResolutionChanged(videoWidth, videoHeight, rotation);

        // The size is stored before the listener is told, so a listener reading the tracker
        // already sees the new video size.
        ResolutionTracker.getInstance().setVideoSize(videoWidth, videoHeight);

        if (mRenderListener != null) {
            mRenderListener.onVideoResolutionChanged(videoWidth, videoHeight, rotation);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderListener != null) {
            mRenderListener.onTouchEvent(event, getRenderInfo());
        }
        // Returning true consumes every touch sequence, even with no listener set, so the view
        // keeps receiving the later move and up events.
        return true;
    }

    public void setITouch(RenderListener l) {
        mRenderListener = l;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        super.surfaceChanged(holder, format, width, height);

        // Recorded after the base class has handled the change, so the tracker holds the latest
        // surface size in pixels.
        ResolutionTracker.getInstance().setSurfaceSize(width,height);
    }
}
