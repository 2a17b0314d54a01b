/*
 * Stand-in for the Baidu ARM cloud phone play SDK's WebRTC surface renderer (vendor renderer over
 * native WebRTC, not served by any registry). A SurfaceView that tracks its surface, the frame
 * size and orientation; the hooks a subclass overrides are called by the WebRTC data source
 * stand-in, which sends no frames.
 */
package com.baidu.armvm.videorender.webrtc.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback {
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private int surfaceWidth;
    private int surfaceHeight;
    private int orientation;

    public SurfaceViewRenderer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void onDrawFrame() {
    }

    public void onFirstFrameRendered() {
    }

    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        frameWidth = videoWidth;
        frameHeight = videoHeight;
        frameRotation = rotation;
    }

    /** Frame and surface sizes, rotation and orientation, e.g. "720x1280@0 on 1080x1920 o0". */
    public String getRenderInfo() {
        return frameWidth + "x" + frameHeight + "@" + frameRotation + " on " + surfaceWidth + "x" + surfaceHeight
            + " o" + orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceWidth = 0;
        surfaceHeight = 0;
    }
}
