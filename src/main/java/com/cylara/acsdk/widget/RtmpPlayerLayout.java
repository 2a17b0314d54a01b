/*
 * Shows a live stream from a URL in a SurfaceView, pulling samples with RtmpPuller and feeding
 * them to StreamPlayer. Playback starts only once a URL is set and the surface exists. play starts
 * it at once if the surface is valid; otherwise surfaceCreated does. surfaceDestroyed or stop
 * tears it down. Puller callbacks post message codes to a Handler, which sets rendering and runs
 * the onPlaying and onClosed hooks. The playing flag keeps init and teardown from each running
 * twice in a row.
 */
package com.cylara.acsdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.StreamPlayer;
import com.cylara.acsdk.rtmp.RtmpPuller;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.R;

public class RtmpPlayerLayout extends RelativeLayout implements Handler.Callback {

    public View rootView;
    public SurfaceView surfaceView;

    public TextView titleView;

    public Handler handler;

    public String url;
    /**
     * playing is true between initPlayer and deinitPlayer; rendering becomes true on the first
     * video sample of each session.
     */
    public boolean playing;
    public boolean rendering;

    public RtmpPlayerLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RtmpPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_rtmpplayer, this);
        titleView = rootView.findViewById(R.id.tvTitle);
        surfaceView = rootView.findViewById(R.id.videoView);
        surfaceView.getHolder().addCallback(surfaceCallback);

        // Handler(Callback) binds to the creating thread's Looper, so handleMessage runs there
        // rather than on whichever thread calls the puller callbacks.
        handler = new Handler(this);
    }

    public void play(String rtmpUrl, boolean videoOnly) {
        Log.info("RtmpPlayerLayout", rtmpUrl + " videoOnly=" + videoOnly);
        url = rtmpUrl;
        setTitle(rtmpUrl);
        // Stops any current session first, so a second play call switches streams instead of being
        // ignored by initPlayer's playing guard.
        deinitPlayer();

        // The mode is set on every call, before initPlayer configures the tracks.
        int playMode = videoOnly ? 902 : 901;
        player.setPlayMode(playMode);

        Surface surface = surfaceView.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            initPlayer();
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void stop() {
        deinitPlayer();
    }

    private final RtmpPuller puller = new RtmpPuller() {
        @Override
        public void onSample(StreamSample streamSample) {
            // track 2 / subtype 1 signals that video frames have started arriving
            if (!rendering && streamSample.trackId == 2 && streamSample.subtype == 1) {
                // Several of these may be posted before the handler sets rendering; the check in
                // handleMessage still runs onPlaying only once per session.
                handler.sendEmptyMessage(102);
            }
            // Every sample is passed to the player under its own track id, including samples that
            // arrive before rendering starts.
            player.feedSample(streamSample.trackId, streamSample);
        }

        @Override
        public void onClosed() {
            handler.sendEmptyMessage(101);
        }

        @Override
        public void onError(String s) {
            handler.sendEmptyMessage(100);
        }
    };

    private final StreamPlayer player = new StreamPlayer();

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.info("RtmpPlayerLayout", "[surfaceCreated]" + holder);
            initPlayer();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.info("RtmpPlayerLayout", "[surfaceDestroyed]" + holder);
            deinitPlayer();
        }
    };

    private void initPlayer() {
        Log.info("RtmpPlayerLayout", "-playerInit- isPlaying=" + playing + ", " + this.toString());
        // Guards against a double start and against surfaceCreated arriving before any play call
        // has set a URL.
        if (playing || TextUtils.isEmpty(url)) return;
        playing = true;
        rendering = false;
        player.enableTrack(1);
        player.enableTrack(2);
        player.setSurfaceView(surfaceView);

        Bundle audioArgs = new Bundle();
        audioArgs.putInt("sampleRate", 48000);
        audioArgs.putInt("channels", 2);
        audioArgs.putInt("codec", 61);
        // Track 1 gets 48 kHz stereo arguments and track 2 gets 1280x720 arguments, using the same
        // track ids that feedSample receives from the puller.
        player.configureTrack(1, audioArgs);

        Bundle videoArgs = new Bundle();
        videoArgs.putInt("width", 1280);
        videoArgs.putInt("height", 720);
        videoArgs.putInt("codec", 31);
        player.configureTrack(2, videoArgs);

        Bundle params = new Bundle();
        params.putString("rtmp_pull_url", url);
        puller.setup(params);
        puller.start();
    }

    private void deinitPlayer() {
        Log.info("RtmpPlayerLayout", "-playerDeinit- isPlaying=" + playing + ", " + this.toString());
        if (!playing) return;
        rendering = false;
        playing = false;

        // url is left set, so a later surfaceCreated after stop starts the same stream again.
        puller.stop();
        player.setSurfaceView(null);
        player.disableTrack(1);
        player.disableTrack(2);
        puller.release();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                if (!rendering) {
                    rendering = true;
                    onPlaying();
                }
                break;
            case 101:
                // Clearing rendering lets the first video sample after a restart fire onPlaying
                // again.
                rendering = false;
                onClosed();
                break;
        }
        return true;
    }

    /**
     * Subclasses can override this; it runs on the handler's thread once per session when video
     * starts.
     */
    public void onPlaying() {
        Log.info("RtmpPlayerLayout", "onPlaying");
    }

    public void onClosed() {
        Log.info("RtmpPlayerLayout", "onClosed");
    }
}
