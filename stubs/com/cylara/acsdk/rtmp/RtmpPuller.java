// Stand-in for the RTMP pull engine of the player library (native RTMP client), which is not in
// this tree. It keeps the pull parameters and, as no engine can connect, reports that through
// onError on start().
package com.cylara.acsdk.rtmp;

import android.os.Bundle;

import com.cylara.acsdk.core.StreamSample;

public abstract class RtmpPuller {
    private Bundle params = new Bundle();
    private boolean started;

    public abstract void onSample(StreamSample sample);

    public abstract void onClosed();

    public abstract void onError(String message);

    public void setup(Bundle params) {
        this.params = new Bundle(params);
    }

    public void start() {
        started = true;
        onError("no RTMP engine for " + params.getString("rtmp_pull_url"));
    }

    public void stop() {
        if (started) {
            started = false;
            onClosed();
        }
    }

    public void release() {
        params = new Bundle();
    }
}
