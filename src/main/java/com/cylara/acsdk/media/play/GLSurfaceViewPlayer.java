/*
 * Connects a SurfaceView to the GL renderer inherited from GLViewPlayer by turning surface events
 * into messages. bindView attaches this object as a holder callback and pushes any surface that
 * already exists. Each size change sends message 105 carrying width, height and the Surface, and
 * destruction sends message 106.
 */
package com.cylara.acsdk.media.play;

import android.graphics.Rect;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylara.acsdk.media.RenderListener;
import com.cylara.acsdk.media.ViewUtils;
import com.cylara.utils.Log;

public final class GLSurfaceViewPlayer extends GLViewPlayer implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;

    public GLSurfaceViewPlayer(RenderListener listener) {
        super("GLSurfaceViewPlayer", listener);
    }

    @Override
    public void updateSurface() {
        if (surfaceView != null) {
            Surface surface = surfaceView.getHolder().getSurface();
            if (surface != null && surface.isValid()) {
                Rect rect = surfaceView.getHolder().getSurfaceFrame();
                // Pushing a surface that is already valid covers a view bound after its surface
                // was created, since adding a callback does not replay earlier events.
                sendMessage(Message.obtain(null, 105, rect.width(), rect.height(), surface));
            }
        }
    }

    @Override
    public void bindView(View view) {
        if (view instanceof SurfaceView) {
            // Binding the same view again does nothing; a different view is bound only after the
            // old one's callback is removed through the null branch.
            if (view != surfaceView) {
                bindView((View) null);
                surfaceView = (SurfaceView) view;

                Log.info(tag, "view=" + describeView());
                surfaceView.getHolder().addCallback(this);
                updateSurface();
            }
        } else {
            if (surfaceView != null) {
                surfaceView.getHolder().removeCallback(this);
                surfaceView = null;
                Log.info(tag, "view=" + describeView());
            }
        }
    }

    @Override
    public String describeView() {
        return ViewUtils.describe(surfaceView);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.info(tag, "surfaceChanged(%d, %d)", width, height);
        sendMessage(Message.obtain(null, 105, width, height, holder.getSurface()));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.info(tag, "surfaceCreated()");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.info(tag, "surfaceDestroyed()");
        sendEmptyMessage(106);
    }
}
