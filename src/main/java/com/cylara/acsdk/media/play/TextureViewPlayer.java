/*
 * Plays video into a TextureView by wrapping its SurfaceTexture in a Surface for the codec. The
 * player registers itself as the view's SurfaceTextureListener and forwards each callback to the
 * PlayerListener when that also implements the listener interface. Availability requests a
 * prepare, size changes request a codec reset, and destruction posts message 101 unless resetCount
 * is positive.
 */
package com.cylara.acsdk.media.play;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.cylara.acsdk.media.PlayerListener;
import com.cylara.acsdk.media.PlayerUtils;
import com.cylara.acsdk.media.codec.VideoCodecPlayer;
import com.cylara.utils.Log;

public final class TextureViewPlayer extends VideoCodecPlayer implements TextureView.SurfaceTextureListener {
	private TextureView textureView;
	private TextureView.SurfaceTextureListener surfaceListener;

	public TextureViewPlayer(PlayerListener listener) {
		super("TextureViewPlayer", listener);
	}

	@Override
	public String viewName() {
		return PlayerUtils.viewToString(textureView);
	}
	
	@Override
	public void bindView(View view) {
		if (view instanceof TextureView) {
			if (view == textureView)
				return;
			// Unbinds the previous view first so it stops calling this listener. If the new view
			// already has a valid surface, the codec is reset right away to use it.
			bindView(null);
			textureView = (TextureView) view;
			Log.info(tag, "view=" + viewName());
			textureView.setSurfaceTextureListener(this);
			if (listener instanceof TextureView.SurfaceTextureListener)
				surfaceListener = (TextureView.SurfaceTextureListener) listener;

			Surface surface = obtainSurface();
			if (surface != null && surface.isValid())
				requestResetCodec();
		} else if (textureView != null) {
			textureView.setSurfaceTextureListener(null);
			surfaceListener = null;
			textureView = null;
			Log.info(tag, "view=" + viewName());
		}
	}

	@Override
	public Surface obtainSurface() {
		Surface surface = null;
		if (textureView != null) {
			SurfaceTexture texture = textureView.getSurfaceTexture();
			// A new Surface is created on every call; null is returned until the view has a
			// SurfaceTexture.
			if (texture != null)
				surface = new Surface(texture);
		}
		return surface;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		Log.info(tag, "onSurfaceTextureAvailable(%d, %d)", width, height);
		requestPrepare(true);
		if (surfaceListener != null)
			surfaceListener.onSurfaceTextureAvailable(surface, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.info(tag, "onSurfaceTextureDestroyed(), resetCount:" + resetCount);
		// A positive resetCount means a reset has run without a successful prepare, and in that
		// case no 101 message is posted.
		if (resetCount <= 0)
			postMessage(101);
		// Without a forwarding listener it returns true, letting the system release the
		// SurfaceTexture.
		return surfaceListener != null ? surfaceListener.onSurfaceTextureDestroyed(surface) : true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		Log.info(tag, "onSurfaceTextureSizeChanged(%d, %d)", width, height);
		requestResetCodec();
		if (surfaceListener != null)
			surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		if (surfaceListener != null)
			surfaceListener.onSurfaceTextureUpdated(surface);
	}
}
