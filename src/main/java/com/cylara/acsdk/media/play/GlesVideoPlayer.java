/*
 * Renders decoded video through an EglRender: the codec is given the renderer's input Surface, and
 * each output buffer is drawn with a cached texture rotation. Drawing is throttled to the display
 * refresh rate by counting perf-tracked frames in one-second windows. Message 105 sets the output
 * surface size and recomputes the texture rotation. Orientation changes turn drawing off and
 * request a codec reset, and obtainSurface then reapplies the rotation to formatBundle.
 */
package com.cylara.acsdk.media.play;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.cylara.acsdk.adapter.StatsAdapter;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.gles.EglRender;
import com.cylara.acsdk.helper.SampleLogger;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.acsdk.media.PerfTracker;
import com.cylara.acsdk.media.PlayerListener;
import com.cylara.acsdk.media.PlayerUtils;
import com.cylara.acsdk.media.codec.VideoCodecPlayer;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

public abstract class GlesVideoPlayer extends VideoCodecPlayer {
	private EglRender renderer;
	public int surfaceWidth;
	public int surfaceHeight;

	private long frameCount;
	private long windowEndTime;
	private int refreshRate;
	private int texRotation;

	public GlesVideoPlayer(final String tag, PlayerListener callback) {
		super(tag, callback);

		registerCallbacks();
	}

	public abstract void setupRenderer();

    // Counts frames within the current one-second window.
    private void updateFps() {
        long now = SystemClock.uptimeMillis();
        if (now >= windowEndTime) {
            frameCount = 0;
            windowEndTime = now + 1000;
        }
        frameCount++;
    }

	@Override
	public boolean canRender() {
		boolean drawable = super.canRender();
		// Example with refreshRate 60: updateFps runs before this check, so the 59th perf-tracked
		// frame of a window sees 59 and is drawn. The 60th sees 60 and is skipped until the window
		// ends.
		return drawable && frameCount < refreshRate;
	}

    @Override
	public Surface obtainSurface() {
		Bundle bundle = formatBundle;
		// Writes the current rotation into formatBundle and swaps width and height to match before
		// the renderer's input surface is requested. The boolean passed is the negation of the
		// GLESYuv flag.
		applyOrientationToBundle(bundle, getRotation());

		return renderer.getInputSurface(!bundle.getBoolean("GLESYuv"));
	}

	public void logTexRotation() {
		MediaInfo mi = new MediaInfo();
		mi.frameOrientation = frameOrientation;
		mi.orientation = getRotation();

		int flip = getFlip();
		int scaleMode = surfaceWidth > surfaceHeight ? 2 : 1;
		// Besides logging, this stores texRotation, which every draw uses, so it must run again
		// after any surface size or orientation change.
		texRotation = MediaHelper.nativeGetTexRotation(mi, flip, scaleMode);
		String frameOrientStr = MediaHelper.orientationToString(mi.frameOrientation);
		String rotateStr = MediaHelper.orientationToString(mi.orientation);
		String flipStr = MediaHelper.flipToString(flip);
		String scaleStr = MediaHelper.orientationToString(scaleMode);
		String texRotateStr = MediaHelper.texRotationToString(texRotation);

		Log.info(tag, "nativeGetTexRotation(" + mi.frameOrientation + ":" + frameOrientStr + ", " + mi.orientation + ":" + rotateStr +
				", " + flip + ":" + flipStr + ", " + scaleMode + ":" + scaleStr + ") = " + texRotation + ":" + texRotateStr);
	}

	public void flushRender() {
		if (renderer != null)
			renderer.flush();
	}

	/////////////////////////////////////////
	//   callback functions for messages   //
	/////////////////////////////////////////
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 105:
			try {
				setSurface((Surface) msg.obj, msg.arg1, msg.arg2);
			} catch (Exception e) {
				Log.error(tag, e.toString());
				e.printStackTrace();
				// A failing surface change or flush is logged and answered with a codec reset
				// instead of propagating.
				requestResetCodec();
			}
			break;
		case 106:
			try {
				flushRender();
			} catch (Exception e) {
				Log.error(tag, e.toString());
				e.printStackTrace();
				requestResetCodec();
			}
			break;
		default:
			return super.handleMessage(msg);
		}
		return true;
	}

	@Override
	public void initialize() {
    	super.initialize();

	    refreshRate = PlayerUtils.getRefreshRate();
        Log.info(tag, "mRefreshRate=" + refreshRate);

        updateFps();
        frameCount = 0;
        // The renderer exists only after initialize, so release, obtainSurface and
        // onOutputFormatChanged require initialize to have run.
        renderer = new EglRender(0, 2);
        setupRenderer();
    }

	@Override
	public void release() {
		renderer.release();

		super.release();
	}

    @Override
	public void onOutputBuffer(final ByteBuffer data, final MediaCodec.BufferInfo info) {
		// Only buffers with a queued perf record count toward the fps window and get stats and
		// keyframe reporting. Buffers without one are still drawn when canRender allows. The base
		// onOutputBuffer is not called, so the keyframe report is repeated here.
		AcsStatistic.AcsPerf perf = perfQueue.poll();
    	if (perf != null) {
			updateFps();
    		StatsAdapter.instance().markPerf(perf, 6);
    		StatsAdapter.instance().markPerf(perf, 7);

			if (canRender()) {
				renderer.draw(data, texRotation);

				if (streamStats.sequence < 3L) {
					SampleLogger.getInstance().log("play video:%d, %d, %d", perf.index, perf.streamType, perf.datalen);
				}
			}
    		StatsAdapter.instance().updatePerf(streamType, perf, 8);

    		PerfTracker.finish(perf);

    		if (keyframeShown && !keyframeReported) {
    			keyframeReported = true;
    			StatsAdapter.instance().onKeyframeShown();
    		}
    	} else if (canRender()) {
			renderer.draw(data, texRotation);
    	}
    }

	@Override
	public void onOutputFormatChanged(MediaFormat format) {
    	super.onOutputFormatChanged(format);

		// Without GLESYuv the frame type is forced to 109 before the renderer is told the type.
		if (!formatBundle.getBoolean("GLESYuv")) {
			frameInfo.type = 109;
		}
    	renderer.setFrameType(frameInfo.type);

    	FrameSample fs = new FrameSample();
		fs.copyFrom(frameInfo);
		fs.nativeTexAdaptColorFormat(format.getInteger(MediaFormat.KEY_COLOR_FORMAT));
    	renderer.setFrameSize(fs.width, fs.height, fs.planeWidth, fs.planeHeight);
    }

	public void setSurface(Surface surface, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		logTexRotation();
		// Size and texture rotation are updated even when the renderer is missing or the surface
		// is invalid; only the output surface binding is skipped.
		if (renderer != null && surface.isValid())
			renderer.setOutputSurface(surface, surfaceWidth, surfaceHeight);
	}

    private static void applyOrientationToBundle(Bundle bundle, int rotation) {
		// A non-positive rotation or a null bundle leaves the bundle untouched. Example: width
		// 1280 and height 720 with rotation 1 become 720 by 1280.
		if (rotation > 0 && bundle != null) {
			bundle.putInt("orientation", rotation);
			int width = bundle.getInt("width");
			int height = bundle.getInt("height");
			if (rotation == 2) {
				bundle.putInt("width", Math.max(width, height));
				bundle.putInt("height", Math.min(width, height));
			} else if (rotation == 1) {
				bundle.putInt("width", Math.min(width, height));
				bundle.putInt("height", Math.max(width, height));
			}
		}
	}

	//////////////////////////////////////////////
	// Callback functions for SDK general event //
	//////////////////////////////////////////////
	private void registerCallbacks() {
		// Registered after the base class's handlers under the same name. It records Point.x as
		// frameOrientation even when the angle is ignored and turns drawing off until a later
		// prepare succeeds. The width and height swap is left to obtainSurface.
		commandHandlers.put("changeOrientation", new CommandHandler() {
			@Override
			public void handle(Object arg) {
				if (arg instanceof Point) {
					Point size = (Point) arg;
					frameOrientation = size.x;
					int angle = size.y;
					if (angle > 0 && orientation != angle) {
						orientation = angle;
						drawing = false;

						int rotation = getRotation();
						int flip = getFlip();
						Log.info(tag, PlayerUtils.describeOrientation(frameOrientation, rotation, flip) +
								", mDrawable = " + drawing);

                        if (formatBundle != null) {
                            requestResetCodec();
                        }

						logTexRotation();
					}
				}
			}
		});
	}
}
