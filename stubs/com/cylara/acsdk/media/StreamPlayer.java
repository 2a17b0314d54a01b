// Stand-in for the stream decoder/renderer of the player library (media codec and GL players),
// which is not in this tree. It keeps the track setup and the surface; samples are counted, not
// decoded.
package com.cylara.acsdk.media;

import android.os.Bundle;
import android.view.SurfaceView;

import com.cylara.acsdk.core.StreamSample;

public class StreamPlayer {
    private final Bundle[] tracks = new Bundle[3];
    private int enabledTracks;
    private int playMode;
    private SurfaceView surfaceView;
    private long samples;

    public void enableTrack(int track) {
        enabledTracks |= 1 << track;
    }

    public void disableTrack(int track) {
        enabledTracks &= ~(1 << track);
    }

    public void setPlayMode(int mode) {
        playMode = mode;
    }

    public void setSurfaceView(SurfaceView view) {
        surfaceView = view;
    }

    public void configureTrack(int track, Bundle args) {
        tracks[track] = new Bundle(args);
    }

    public void feedSample(int track, StreamSample sample) {
        if ((enabledTracks & (1 << track)) != 0 && tracks[track] != null) {
            samples++;
        }
    }
}
