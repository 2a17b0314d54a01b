/*
 * Connects a TextureView to the GL renderer inherited from GLViewPlayer, wrapping its
 * SurfaceTexture in a Surface for each message. Availability and size changes send message 105
 * with width, height and a new Surface, and destruction sends message 106. When the render
 * listener also implements SurfaceTextureListener, every texture callback is forwarded to it after
 * the message is sent. This is needed because setting this object as the view's listener replaces
 * any other listener.
 */
package com.cylara.acsdk.media.play;

import android.graphics.SurfaceTexture;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.cylara.acsdk.media.RenderListener;
import com.cylara.acsdk.media.ViewUtils;
import com.cylara.utils.Log;

public final class GLTextureViewPlayer extends GLViewPlayer implements TextureView.SurfaceTextureListener {
    private TextureView textureView;
    /**
     * Set only while a view is bound and the render listener implements the texture listener
     * interface.
     */
    private TextureView.SurfaceTextureListener textureListener;

    public GLTextureViewPlayer(RenderListener listener) {
        super("GLTextureViewPlayer", listener);
    }

    @Override
    public void updateSurface() {
        if (textureView != null) {
            SurfaceTexture st = textureView.getSurfaceTexture();
            if (st != null) {
                // A new Surface wraps the texture on every call, and its size comes from the
                // view's current width and height.
                Surface surface = new Surface(st);
                if (surface.isValid()) {
                    sendMessage(Message.obtain(null, 105, textureView.getWidth(), textureView.getHeight(), surface));
                }
            }
        }
    }

    @Override
    public void bindView(View view) {
        if (view instanceof TextureView) {
            // Rebinding the same view does nothing; otherwise the previous view's listener is
            // cleared first through the null branch.
            if (view != textureView) {
                bindView((View) null);
                textureView = (TextureView) view;

                Log.info(tag, "view=" + describeView());
                textureView.setSurfaceTextureListener(this);
                if (renderListener instanceof TextureView.SurfaceTextureListener) {
                    textureListener = (TextureView.SurfaceTextureListener) renderListener;
                }
                updateSurface();
            }
        } else {
            if (textureView != null) {
                textureView.setSurfaceTextureListener(null);
                textureListener = null;
                textureView = null;
                Log.info(tag, "view=" + describeView());
            }
        }
    }

    @Override
    public String describeView() {
        return ViewUtils.describe(textureView);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.info(tag, "onSurfaceTextureAvailable(%d, %d)", width, height);
        sendMessage(Message.obtain(null, 105, width, height, new Surface(surface)));

        if (textureListener != null) {
            textureListener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.info(tag, "onSurfaceTextureDestroyed()");
        sendEmptyMessage(106);

        if (textureListener != null) {
            return textureListener.onSurfaceTextureDestroyed(surface);
        }

        // Without a forwarded listener, true is returned, which tells TextureView it may release
        // the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.info(tag, "onSurfaceTextureSizeChanged(%d, %d)", width, height);
        sendMessage(Message.obtain(null, 105, width, height, new Surface(surface)));

        if (textureListener != null) {
            textureListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Frame updates go only to the forwarded listener; the renderer gets no message.
        if (textureListener != null) {
            textureListener.onSurfaceTextureUpdated(surface);
        }
    }
}
