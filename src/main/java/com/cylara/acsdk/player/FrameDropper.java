/*
 * Decides frame by frame whether a sample is kept or dropped, from its track and the current queue
 * size checked against thresholds in the performance config. Audio is dropped at once above a high
 * threshold, and dropped once per interval between the periodic and direct thresholds. Audio drops
 * share the lastDropTime timestamp across calls. Video passes only while the queue is at or below
 * its threshold.
 */
package com.cylara.acsdk.player;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.StreamSdkW;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;

public final class FrameDropper {

    private AcsConfigEx.AcsCfgPerformance config = null;
    private MediaInfo mediaInfo = null;

    private long lastDropTime = 0;
    private Pacer pacer = null;
    public FrameDropper() {
        config = AcsConfigEx.StreamSdkR();
        mediaInfo = StreamSdkW.StreamSdkY().StreamSdkQ(2);
        pacer = new Pacer();
        // With no media info the constructor stops here, so the pacer interval stays at 0.
        if (null == mediaInfo) {
            return;
        }
        if (mediaInfo.fps > 0) {
            // Integer division sets the interval, so fps 30 gives 1000 / 30 = 33 ms.
            Pacer.setIntervalMs(pacer, 1000 / mediaInfo.fps);
        }
    }

    private boolean checkVideo(FrameSample sample, int qSize) {
        if (sample.perf.streamType == 2) {
            // Frames of stream type 2 are never passed
            return false;
        } else {
            // Passing needs qSize at or below the threshold, so with a threshold of 10, a queue of
            // 11 drops the frame.
            return qSize <= config.vDirectDropThreshold;
        }
    }

    private boolean checkAudio(FrameSample sample, int qSize) {
        if (qSize > config.aDirectDropThreshold) {
            // A direct drop also restarts the periodic timer, so the periodic path waits a full
            // interval after it.
            lastDropTime = System.currentTimeMillis();
            return false;
        } else if (qSize > config.aPeriodicDropThreshold) {
            long now = System.currentTimeMillis();
            // Between the two thresholds, one frame is dropped per interval. With a 500 ms
            // interval and frames every 20 ms, the first frame more than 500 ms after the last
            // drop is dropped and the rest pass.
            if (now - lastDropTime > config.aPeriodicDropInterval) {
                lastDropTime = now;
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Returns true to keep the sample.
     */
    public boolean shouldPass(FrameSample sample, int qSize) {
        // track 1 is audio, track 2 is video
        if (sample.trackId == 1) {
            return checkAudio(sample, qSize);
        } else if (sample.trackId == 2) {
            return checkVideo(sample, qSize);
        } else {
            // sample pass directly for other types
            return true;
        }
    }

    public static class Pacer {
        private long intervalMs;

        private Pacer() {
        }

        public static long setIntervalMs(Pacer p, long val) {
            p.intervalMs = val;
            return val;
        }
    }
}
