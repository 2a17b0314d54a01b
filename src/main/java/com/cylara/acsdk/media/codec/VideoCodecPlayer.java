/*
 * Base for video decoders that render to a Surface supplied by a subclass, adding orientation,
 * drawing gates and keyframe statistics on top of DecoderBase. Rendering needs three flags at
 * once: started, drawing (set by prepare and by orientation changes) and drawable (set by the
 * setDrawable command). Commands arrive through named handlers registered in the constructor.
 * Orientation and codec-id changes rewrite formatBundle and then request a codec reset, which
 * recreates the codec and prepares it again.
 */
package com.cylara.acsdk.media.codec;

import android.graphics.Point;
import android.media.MediaCodec;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import com.cylara.acsdk.adapter.StatsAdapter;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.CodecFactory;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.PlayerListener;
import com.cylara.acsdk.media.PlayerUtils;
import com.cylara.acsdk.player.PlayCallback;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

public abstract class VideoCodecPlayer extends DecoderBase {
	public int frameOrientation = -1;
	/**
	 * Packed value: the low byte is the rotation and the next byte the flip. It is -1 until
	 * initialize runs, and 0 if formatBundle has no "orientation" key, since Bundle.getInt returns
	 * 0 for missing keys.
	 */
	public int orientation = -1;
	public boolean drawable;
	public boolean drawing;

    /**
     * Counts resets since the last successful prepare. It is incremented on entry to
     * handleResetCodec and zeroed when prepare succeeds, so a positive value means a reset is
     * running or the last one failed to prepare.
     */
    public int resetCount = 0;
	public boolean keyframeShown;
	public boolean keyframeReported;

	public VideoCodecPlayer(final String tag, PlayerListener listener) {
        super(tag, 2, listener);

		registerCallbacks();
	}

	@Override
	public boolean canRender() {
		return started && drawing && drawable;
	}

    /**
     * Example: orientation 0x0102 gives rotation 2 and flip 1, while the initial -1 gives 255 for
     * both.
     */
    public int getRotation() {
    	return orientation & 0x0FF;
    }

    public int getFlip() {
    	return orientation >> 8 & 0x0FF;
    }

    @Override
    public boolean prepare()  {
		// Stores the prepare result in drawing, so a failed prepare keeps canRender false, and a
		// successful one re-enables drawing after an orientation handler turned it off.
		return drawing = super.prepare();
    }

    @Override
    public void handleResetCodec() {
        Log.info(tag, "[handleResetCodec] enter. times=" + (++resetCount));
        resetting = true;
        PlayCallback callback = playCallback;
        if (callback != null) {
            playing = false;
            callback.onPlayStateChanged(false);
        }
        stopDecoding();

        Log.info(tag, "re-create MediaCodec");
        CodecFactory.release(tag, codec);
        codec = CodecFactory.create(getCodecName());

        // A successful prepare restarts the reset counter; otherwise prepare is requested again.
        if (prepare()) {
            resetCount = 0;
        } else {
            requestPrepare(true);
        }

        resetting = false;
        Log.info(tag, "[handleResetCodec] leave.");
    }

    @Override
	public void onPlayResult(boolean success) {
    	super.onPlayResult(success);

    	if (!success) {
    		playing = false;
			if (active)
				postMessage(104);
    	}
    }

    public abstract Surface obtainSurface();
	public abstract String viewName();
	public abstract void bindView(View view);

	@Override
	public void initialize() {
		super.initialize();

		drawable = true;
		keyframeReported = false;
		keyframeShown = false;
		orientation = formatBundle.getInt("orientation");
		frameOrientation = formatBundle.getInt("frameOrientation");
    }

    @Override
	public boolean configure(Bundle bundle) {
    	Surface surface = obtainSurface();
		// Only a non-null, valid Surface counts. Otherwise the codec is configured with a null
		// Surface and keyframeShown stays false, so no keyframe statistic is reported.
		keyframeShown = surface != null && surface.isValid();
		if (keyframeShown)
			AcsStatistic.statsStreamingBegin("showKeyframe");

		if (surface == null)
			Log.info(tag, "Surface=" + surface + ", view=" + viewName());
		else
			Log.info(tag, "Surface=" + surface + ", isValid()=" + keyframeShown + ", view=" + viewName());
		Log.info(tag, bundle.toString());
		return configureCodec(keyframeShown ? surface : null, new MediaInfo().fromBundle(streamType, bundle), bundle);
	}

    @Override
	public void onSampleError(final String fmt, final StreamSample frame) {
		Log.warn(tag, fmt + frame);

		if (!sampleErrorReported) {
			sampleErrorReported = true;
			StatsAdapter.instance().noPlaybackCheck();
		}
	}

	@Override
	public void onOutputBuffer(final ByteBuffer data, final MediaCodec.BufferInfo info) {
		super.onOutputBuffer(data, info);

		// Reports once per initialize, and only after a configure that had a valid Surface.
		if (keyframeShown && !keyframeReported) {
			keyframeReported = true;
			StatsAdapter.instance().onKeyframeShown();
		}
	}

	//////////////////////////////////////////
	//          command handlers            //
	//////////////////////////////////////////
	private void registerCallbacks() {
		commandHandlers.put("setPlayCallback", new CommandHandler() {
			@Override
			public void handle(Object arg) {
				if (arg instanceof PlayCallback)
					playCallback = (PlayCallback) arg;
				else
					playCallback = null;
			}
		});

		// Point.x is an orientation flag and Point.y the packed rotation and flip. Returns early
		// for a non-positive or unchanged angle, or when there is no formatBundle. The local
		// orientation shadows the field, hence the qualified references.
		commandHandlers.put("changeOrientation", new CommandHandler() {
			@Override
			public void handle(Object arg) {
				if (arg instanceof Point) {
					Point size = (Point) arg;
					int orientation = size.x;
					int angle = size.y;
					if (angle <= 0 || VideoCodecPlayer.this.orientation == angle || formatBundle == null)
						return;

					VideoCodecPlayer.this.orientation = angle;

					// Drawing resumes only for a positive flag while the activity does not
					// auto-rotate.
					VideoCodecPlayer.this.drawing = orientation > 0 && !PlayerFragment.activityAutoRotate();
					int rotation = getRotation();
					int flip = getFlip();

					Log.info(tag, PlayerUtils.describeOrientation(orientation, rotation, flip) + ", mDrawable = " + drawing);
					formatBundle.putInt("orientation", rotation);

					int viewWidth = formatBundle.getInt("width");
					int viewHeight = formatBundle.getInt("height");
					// Rotation 2 makes width the longer side and rotation 1 the shorter. For
					// example, width 720 and height 1280 with rotation 2 become 1280 by 720. Other
					// rotations leave the size alone.
					if (rotation == 2) {
						formatBundle.putInt("width", Math.max(viewWidth, viewHeight));
						formatBundle.putInt("height", Math.min(viewWidth, viewHeight));
					} else if (rotation == 1) {
						formatBundle.putInt("width", Math.min(viewWidth, viewHeight));
						formatBundle.putInt("height", Math.max(viewWidth, viewHeight));
					}

					requestResetCodec();
				}
			}
		});

		commandHandlers.put("bindVideoView", new CommandHandler() {
			@Override
			public void handle(Object arg) {
				if (arg instanceof View)
					bindView((View) arg);
				else
					bindView(null);
			}
		});

		// Only an Integer different from the stored codec id triggers a reset.
		commandHandlers.put("changeCodecId", new CommandHandler() {
			@Override
			public void handle(Object arg) {
				if (formatBundle != null && arg instanceof Integer) {
					int oldId = formatBundle.getInt("codec");
					int newId = (Integer) arg;
					if (oldId != newId) {
						formatBundle.putInt("codec", newId);
						requestResetCodec();
					}
				}
			}
		});

		commandHandlers.put("buffering", new CommandHandler() {
			@Override
			public void handle(Object arg) {
				if (playCallback != null) {
					playing = false;
					playCallback.onPlayStateChanged(false);
				}
			}
		});
		
		commandHandlers.put("setDrawable", new CommandHandler() {
			@Override
			public void handle(Object arg) {
				// The argument is unboxed directly, so it must be a non-null Boolean.
				drawable = (Boolean) arg;
				Log.info(tag, "setDrawable = " + drawable);
			}
		});
	}
}
