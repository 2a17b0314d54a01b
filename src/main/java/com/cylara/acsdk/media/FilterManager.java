/*
 * Builds and drives two ordered chains of media filters, one for audio (type 1) and one for video,
 * chosen by a numeric feature code. createTracks fills the chains through addTrack, which pushes
 * each filter to the front, so the filter that wraps the others ends up at the head, where
 * handleFirst hands input. The lifecycle methods and setParameter walk a chain from head to tail
 * under the instance lock, and setParameter can target only filters of a given class. Static
 * methods persist the feature codes in the SDK preferences, with defaults that select branches of
 * createTracks.
 */
package com.cylara.acsdk.media;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.media.codec.AudioDecoder;
import com.cylara.acsdk.media.codec.MediaDecoder;
import com.cylara.acsdk.media.codec.MediaEncoder;
import com.cylara.acsdk.media.codec.VideoCodec;
import com.cylara.acsdk.media.codec.VideoDecoder;
import com.cylara.acsdk.media.endpoint.StreamEndpoint;
import com.cylara.acsdk.media.endpoint.VideoEndpoint;
import com.cylara.acsdk.media.play.AudioRenderer;
import com.cylara.acsdk.media.play.VideoDisplay;
import com.cylara.acsdk.media.play.VideoDisplayPlayer;
import com.cylara.acsdk.media.play.VideoDisplayPlayerV2;
import com.cylara.acsdk.media.play.VideoPlayer;
import com.cylara.acsdk.media.play.VideoPlayerV2;
import com.cylara.acsdk.media.play.VideoRenderer;
import com.cylara.acsdk.media.record.AudioCapture;
import com.cylara.acsdk.media.record.AudioRecorder;
import com.cylara.acsdk.media.record.VideoRecorder;
import com.cylara.acsdk.media.rtmp.RtmpClient;
import com.cylara.acsdk.player.PlayCallback;
import com.cylara.acsdk.player.RecordCallback;
import com.cylara.acsdk.player.UiCallback;
import com.cylara.utils.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FilterManager {

	/**
	 * Builders for feature codes that createTracks does not handle itself, keyed by code; shared
	 * by all instances and safe to read concurrently.
	 */
	private static final Map<Integer, Action<FilterManager>> factories = new ConcurrentHashMap<>();

	/**
	 * Both chains are ordered head first; tracksOf maps any type other than 1 to videoTracks.
	 */
	private final LinkedList<MediaFilter> audioTracks = new LinkedList<>(), videoTracks = new LinkedList<>();

	// Builds the audio (1) and video (2) filter chains for a feature code; other codes go to the registered factories.
	public void createTracks(int mode) {
		if (mode == 100) {
			// Example: the renderer is added first and the decoder built around it second, so the
			// audio chain reads decoder then renderer and handleFirst(1, ...) reaches the decoder.
			AudioRenderer play = new AudioRenderer();
			addTrack(1, play);
			addTrack(1, new AudioDecoder(play));
		} else if (mode == 101) {
			VideoRenderer play = new VideoRenderer();
			addTrack(2, play);
			addTrack(2, new VideoPlayer(play));
		} else if (mode == 102) {
			VideoDisplay h5 = new VideoDisplay();
			addTrack(2, h5);
			addTrack(2, new VideoDisplayPlayer(h5));
		} else if (mode == 105) {
			AudioRenderer play = new AudioRenderer();
			addTrack(1, play);
			addTrack(1, new MediaDecoder(1, play));
		} else if (mode == 106) {
			VideoRenderer play = new VideoRenderer();
			addTrack(2, play);
			addTrack(2, new VideoPlayerV2(play));
		} else if (mode == 107) {
			VideoDisplay h5 = new VideoDisplay();
			addTrack(2, h5);
			addTrack(2, new VideoDisplayPlayerV2(h5));
		} else if (mode == 108) {
			AudioRenderer play = new AudioRenderer();
			addTrack(1, play);
		} else if (mode == 200) {
			StreamEndpoint endpoint = new StreamEndpoint();
			addTrack(1, endpoint);
			addTrack(1, new AudioRecorder(endpoint));
		} else if (mode == 201) {
			StreamEndpoint endpoint = new StreamEndpoint();
			addTrack(2, endpoint);
			addTrack(2, new VideoRecorder(endpoint));
		} else if (mode == 203) {
			StreamEndpoint endpoint = new StreamEndpoint();
			addTrack(1, endpoint);
			addTrack(1, new AudioCapture(endpoint));
		} else if (mode == 204) {
			VideoEndpoint endpoint = new VideoEndpoint();
			addTrack(2, endpoint);
			addTrack(2, new VideoRecorder(endpoint));
		} else if (mode == 205) {
			// Three filters nest here, and the chain ends up as capture, encoder, endpoint, each
			// built around the next one.
			StreamEndpoint endpoint = new StreamEndpoint();
			addTrack(1, endpoint);
			MediaEncoder encoder = new MediaEncoder(1, endpoint);
			addTrack(1, encoder);
			addTrack(1, new AudioCapture(encoder));
		} else if (mode == 300) {
			StreamEndpoint endpoint = new StreamEndpoint();
			addTrack(2, endpoint);
			addTrack(2, new VideoCodec(endpoint));
		} else if (mode == 301) {
			RtmpClient rtmpClient = new RtmpClient(2, null);
			addTrack(2, rtmpClient);
			addTrack(2, new VideoCodec(rtmpClient));
		} else if (mode == 901) {
			AudioRenderer play = new AudioRenderer();
			addTrack(1, play);
			addTrack(1, new AudioDecoder(play));
			// Video in this mode ends in a MediaSink instead of a renderer.
			MediaSink videoSink = new MediaSink(2);
			addTrack(2, videoSink);
			addTrack(2, new VideoPlayer(videoSink));
		} else if (mode == 902) {
			MediaSink audioSink = new MediaSink(1);
			addTrack(1, audioSink);
			addTrack(1, new AudioDecoder(audioSink));
			MediaSink videoSink = new MediaSink(2);
			addTrack(2, videoSink);
			addTrack(2, new VideoPlayer(videoSink));
		} else if (mode == 900) {
			RtmpClient rtmpClient = new RtmpClient(1, null);
			addTrack(1, rtmpClient);
			// The video chain holds only a VideoRecorder, built around the recorder that heads the
			// audio chain rather than around a video endpoint.
			AudioRecorder recorder = new AudioRecorder(rtmpClient);
			addTrack(1, recorder);
			addTrack(2, new VideoRecorder(recorder));
		} else {
			try {
				// Codes with no registered factory leave both chains unchanged, and a factory's
				// exception is swallowed, so any filters it added before failing stay in place.
				Action<FilterManager> factory = factories.get(mode);
				if (factory != null) {
					factory.perform(this);
				}
			} catch (Exception ignored) {
			}
		}
	}

	private LinkedList<MediaFilter> tracksOf(int type) {
		return type == 1 ? audioTracks : videoTracks;
	}

	/**
	 * Produces a string such as "->decoderTag->rendererTag" in head-first order for logging; the
	 * tag cast requires every filter in the chain to be a MediaTrack.
	 */
	private String describeTracks(int type) {
		final StringBuilder builder = new StringBuilder();
		final LinkedList<MediaFilter> chain = tracksOf(type);
		for (MediaFilter track : chain) {
			builder.append("->").append(((MediaTrack) track).tag);
		}
		return builder.toString();
	}

	// Each new track goes to the front, so the head of the chain is the last one added.
	public void addTrack(int type, MediaFilter track) {
		synchronized (this) {
			if (type == 1) {
				audioTracks.addFirst(track);
			} else {
				videoTracks.addFirst(track);
			}
		}
	}

	/**
	 * Calls prepare head first, so in a decoder-renderer chain the decoder is prepared before the
	 * renderer it was built around.
	 */
	public void prepareTracks(int type, Bundle config) {
		synchronized (this) {
			Log.info("FilterManager", describeTracks(type) + "\t" + config);
			LinkedList<MediaFilter> chain = tracksOf(type);
			for (MediaFilter track : chain) {
				track.prepare(config);
			}
		}
	}

	public void startAll(int type) {
		synchronized (this) {
			final LinkedList<MediaFilter> chain = tracksOf(type);
			for (MediaFilter c : chain) {
				c.start();
			}
		}
	}

	public void setPaused(int type, boolean paused) {
		synchronized (this) {
			for (MediaFilter track : tracksOf(type)) {
				track.setPaused(paused);
			}
		}
	}

	public void stopAll(int type) {
		synchronized (this) {
			for (MediaFilter track : tracksOf(type)) {
				track.stop();
			}
		}
	}


	/**
	 * For MediaWorker filters, release joins the worker thread, so this call can block while it
	 * holds the lock.
	 */
	public void releaseAll(int type) {
		synchronized (this) {
			final LinkedList<MediaFilter> chain = tracksOf(type);
			for (MediaFilter c : chain) {
				c.release();
			}
		}
	}

	/**
	 * Only drops the references; filters are not stopped or released here, so releaseAll should
	 * come first for chains with worker threads.
	 */
	public void clearTracks(int type) {
		synchronized (this) {
			tracksOf(type).clear();
		}
	}

	/**
	 * Sent to every filter in the video chain, not to a single class.
	 */
	public void changeOrientation(int width, int height) {
		setParameter(2, null, "changeOrientation", new Point(width, height));
	}

	public void changeCodecId(int type, int codecId) {
		// Types other than 1 and 2 are ignored.
		if (type == 1) {
			setParameter(type, AudioDecoder.class, "changeCodecId", codecId);
		} else if (type == 2) {
			setParameter(type, VideoDecoder.class, "changeCodecId", codecId);
		}
	}

	public void setParameter(int type, Class<?> clz, String type2, Object param) {
		synchronized (this) {
			final Iterator<MediaFilter> chain = tracksOf(type).iterator();
			// A null class broadcasts to every filter in the chain; otherwise isInstance also
			// matches subclasses. MediaTrack-based filters ignore names they have no action for.
			if (clz == null) {
				while (chain.hasNext()) {
					final MediaFilter c = chain.next();
					c.setParameter(type2, param);
				}
			} else {
				while (chain.hasNext()) {
					final MediaFilter c = chain.next();
					if (clz.isInstance(c)) {
						c.setParameter(type2, param);
					}
				}
			}
		}
	}

	public boolean handleFirst(int type, Object param) {
		// peek returns null on an empty chain, which yields false without calling handle.
		MediaFilter head = tracksOf(type).peek();
		return head != null && head.handle(param);
	}

	public void onTouch(View view, MotionEvent motionEvent) {
		setParameter(2, VideoRecorder.class, "onTouch", new TouchEvent(view, motionEvent));
	}

	public void notifyBuffering(int type) {
		if (type == 1) {
			setParameter(type, AudioDecoder.class, "buffering", null);
		} else if (type == 2) {
			setParameter(type, VideoDecoder.class, "buffering", null);
		}
	}

	public void requestIframe() {
		// Only VideoRecorder filters in the video chain receive the request.
		setParameter(2, VideoRecorder.class, "reqIframe", new Object());
	}

	public void bindVideoView(View view) {
		setParameter(2, null, "bindVideoView", view);
	}

	public void bindCameraView(View view) {
		setParameter(2, null, "bindCameraView", view);
	}

	public void setRecordCallback(int type, RecordCallback callback) {
		if (type == 1) {
			setParameter(type, AudioRecorder.class, "setRecordCallback", callback);
		} else if (type == 2) {
			setParameter(type, VideoRecorder.class, "setRecordCallback", callback);
		}
	}

	public void clearRecordCallback(int type) {
		// Clearing sends null through the same path, so the recorders receive a null callback
		// rather than having the entry removed.
		setRecordCallback(type, (RecordCallback) null);
	}

	public void setUICallback(int type, UiCallback callback) {
		// Only the video chain takes UI callbacks. Both VideoRenderer and VideoDisplay receive the
		// same callback because a play chain is built with one or the other.
		if (type == 2) {
			setParameter(type, VideoRenderer.class, "setUICallback", callback);
			setParameter(type, VideoDisplay.class, "setUICallback", callback);
		}
	}

	public void clearUICallback(int type) {
		setUICallback(type, (UiCallback) null);
	}

	public void setPlayCallback(int type, PlayCallback callback) {
		if (type == 2) {
			setParameter(type, VideoDecoder.class, "setPlayCallback", callback);
		}
	}

	public void clearPlayCallback(int type) {
		setPlayCallback(type, (PlayCallback) null);
	}

	public static void setVideoPlayFeature(int feature) {
		// Each setter logs one code and stores it under its own preference key; the matching
		// getter returns it for use with createTracks.
		Log.info("FilterManager", "videoPlayFeature=" + feature);
		AcsSdk.getPreferences().edit().putInt("videoPlayFeature", feature).commit();
	}

	public static void setAudioPlayFeature(int feature) {
		Log.info("FilterManager", "audioPlayFeature=" + feature);
		AcsSdk.getPreferences().edit().putInt("audioPlayFeature", feature).commit();
	}

	public static void setCameraRecordFeature(int feature) {
		Log.info("FilterManager", "cameraRecordFeature=" + feature);
		AcsSdk.getPreferences().edit().putInt("cameraRecordFeature", feature).commit();
	}

	public static void setAudioRecordFeature(int feature) {
		Log.info("FilterManager", "audioRecordFeature=" + feature);
		AcsSdk.getPreferences().edit().putInt("audioRecordFeature", feature).commit();
	}

	public static int getVideoPlayFeature() {
		// The default 101 selects the VideoPlayer-VideoRenderer branch of createTracks; the other
		// getters' defaults (100, 201, 200) likewise match branches there.
		return AcsSdk.getPreferences().getInt("videoPlayFeature", 101);
	}

	public static int getAudioPlayFeature() {
		return AcsSdk.getPreferences().getInt("audioPlayFeature", 100);
	}

	public static int getCameraRecordFeature() {
		return AcsSdk.getPreferences().getInt("cameraRecordFeature", 201);
	}

	public static int getAudioRecordFeature() {
		return AcsSdk.getPreferences().getInt("audioRecordFeature", 200);
	}

	public static boolean isLegacy() {
		return false;
	}
}
