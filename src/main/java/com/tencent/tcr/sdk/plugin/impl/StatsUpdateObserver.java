/*
 * Handles each performance sample, which arrives as a PerfValue in the Observer argument. It first
 * runs the shared LowFpsDetector's pending checks, at most once per second. It then adds an
 * analytics record to the shared TcrReporter. At the configured interval it emits CLIENT_STATS to
 * the session, using a smoothed delay. It sends a heartbeat over the signal channel unless the
 * session is TcrJ, and refreshes the debug view when that view is visible and its display toggle
 * is checked.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.view.View;
import android.widget.CompoundButton;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.data.StatsInfo;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.HeartBeatRequest;
import com.tencent.tcr.sdk.plugin.bean.RttDetection;
import com.tencent.tcr.sdk.plugin.bean.ServerSession;
import com.tencent.tcr.sdk.plugin.constant.PerfValue;
import com.tencent.tcr.sdk.plugin.debug.DebugView;
import com.tencent.tcr.sdk.plugin.debug.DebugViewManager;
import com.tencent.tcr.sdk.plugin.manager.FpsSample;
import com.tencent.tcr.sdk.plugin.manager.LowFpsDetector;
import com.tencent.tcr.sdk.plugin.manager.LowFpsDetectorHolder;
import com.tencent.tcr.sdk.plugin.manager.TcrReporterHolder;
import com.tencent.tcr.sdk.plugin.manager.TcrReporter;
import com.tencent.tcr.sdk.plugin.utils.BufferedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public final class StatsUpdateObserver implements Observer {

    public final TcrSessionImpl session;

    public StatsUpdateObserver(TcrSessionImpl session) {
        this.session = session;
    }

    @Override
    public final void update(Observable o, Object arg) {
        // The argument must be a PerfValue, so any other object fails here with a
        // ClassCastException.
        PerfValue mPerfValue = (PerfValue) arg;

        LowFpsDetector detector = LowFpsDetectorHolder.detector;
        long fps = mPerfValue.getFps();
        long minDelay;
        // The detector is a shared singleton, so its pending checks, lastFps and lastNotifyTime
        // are read and written under its own monitor.
        synchronized (detector) {
            int size = detector.pendingChecks.size();
            // minDelay stays 0 unless a positive delay sample is taken below, so StatsInfo can
            // carry 0 as its smoothed delay.
            minDelay = 0L;
            // With no pending checks the detector is left untouched, and lastFps is not updated
            // either.
            if (size != 0) {
                detector.lastFps = fps;
                // Throttle: the checks run on the first sample (lastNotifyTime is 0) or once 1000
                // ms have passed. For example, samples at 1000 ms and 1600 ms run the checks only
                // once.
                if (detector.lastNotifyTime == 0L || System.currentTimeMillis() - detector.lastNotifyTime >= 1000L) {
                    detector.lastNotifyTime = System.currentTimeMillis();
                    for (int i = 0; i < detector.pendingChecks.size(); i++) {
                        detector.checkLowFps((FpsSample) detector.pendingChecks.get(i));
                    }
                    // This warning is logged only on a sample where the checks actually ran.
                    if (detector.lastFps == 0L) {
                        LogUtils.w("LowFpsDetector", "fps is zero");
                    }
                }
            }
        }
        // 上报
        TcrReporter report = TcrReporterHolder.instance;
        HashMap map = mPerfValue.toMap();
        // An empty perf map produces no record. Otherwise the record holds the common params, then
        // the timestamp, then the perf values.
        if (!map.isEmpty()) {
            JSONObject object = new JSONObject();
            TcrReporter.putAllParams(object, report.commonParams);
            TcrReporter.putParam(object, "timestamp", Long.valueOf(System.currentTimeMillis()));
            TcrReporter.putAllParams(object, map);
            report.addRecord(object);
        }

        long currentTimeMillis = System.currentTimeMillis();
        // statsInterval is in seconds, so with an interval of 2 the stats event fires at most once
        // every 2000 ms.
        if (currentTimeMillis - session.lastStatsTime >= session.config.statsInterval * 1000L) {
            session.lastStatsTime = currentTimeMillis;
            // The proxy delay is subtracted only when both the server session and its proxy exist,
            // otherwise 0.
            long proxyDelay = session.serverSession != null && session.serverSession.sessionProxy != null
                    ? session.serverSession.sessionProxy.proxyDelay : 0L;
            // delay without the proxy part, kept within [5, networkDelay]
            long delay = mPerfValue.delay - proxyDelay;
            // Example: a delay of 40 with a proxy delay of 50 gives -10, which is raised to 5. A
            // raw delay of 3 is raised to 5 and then capped back to 3 by the next check, so the
            // result never exceeds the raw delay.
            if (delay < 5L) {
                delay = 5L;
            }
            if (delay > mPerfValue.delay) {
                delay = mPerfValue.delay;
            }
            BufferedList delaySamples = session.delaySamples;
            // A result of 0 or below (only possible when the raw delay is not positive) adds no
            // sample and leaves minDelay at 0.
            if (delay > 0L) {
                // Keeps a sliding window of the last 5 samples. For example, the window
                // 30,25,40,28,35 plus a new 50 drops the 30, and the minimum stays 25.
                if (delaySamples.items.size() >= 5) {
                    delaySamples.items.remove(0);
                }
                delaySamples.items.add(Long.valueOf(delay));
                minDelay = Long.MAX_VALUE;
                for (Long sample : (ArrayList<Long>) delaySamples.items) {
                    if (sample < minDelay) {
                        minDelay = sample;
                    }
                }
            }
            // The windowed minimum goes out as the smoothed delay, and the raw mPerfValue.delay
            // goes out beside it.
            StatsInfo info = new StatsInfo(mPerfValue.cpuUsage, mPerfValue.gpuUsage, mPerfValue.getFps(), minDelay,
                    mPerfValue.delay, mPerfValue.rtt, mPerfValue.bitrate, mPerfValue.frameWidth,
                    mPerfValue.frameHeight, mPerfValue.framesDecoded, mPerfValue.framesDropped,
                    mPerfValue.packetsLost, mPerfValue.audioPacketsLost, mPerfValue.audioPacketsReceived,
                    mPerfValue.decodeMs, mPerfValue.packetsReceived, mPerfValue.jitterBufferMs,
                    mPerfValue.freezeCount, mPerfValue.freezeDuration, mPerfValue.nackCount, mPerfValue.codecName);
            session.notifyEvent(TcrSession.Event.CLIENT_STATS, info);
        }
        // 上传心跳数据
        if (!session.isTcrJ) {
            // Heartbeat numbers are sent as strings. The bitrate is formatted with two decimals in
            // an English locale, so it always uses a dot, for example 1234 becomes "1234.00".
            HeartBeatRequest request = new HeartBeatRequest();
            request.timestamp = System.currentTimeMillis();
            request.fps = String.valueOf(mPerfValue.getFps());
            request.rtt = mPerfValue.rtt;
            request.delay = String.valueOf(mPerfValue.delay);
            request.cpu = mPerfValue.cpuUsage;
            request.connectTime = mPerfValue.connectTime;
            request.bitrate = String.format(Locale.ENGLISH, "%.2f", Double.valueOf(mPerfValue.bitrate * 1.0));
            request.packetLost = String.valueOf(mPerfValue.packetsLost);
            request.packetReceived = String.valueOf(mPerfValue.packetsReceived);
            request.nack = String.valueOf(mPerfValue.nackCount);
            request.gpu = mPerfValue.gpuUsage;
            request.inputDelay = mPerfValue.responseCost;
            request.rttDetect = new RttDetection();
            // Sent as an "hb" message whose body is the Gson JSON of the request.
            session.signalChannel.sendMessage("hb", JsonUtils2.GSON.toJson(request));
        }
        // 更新debug view
        ServerSession sessionFromSdk = session.serverSession;
        DebugView debugView;
        // viewRef is null until a debug view has been bound, and its referent may also be null.
        if (DebugViewManager.viewRef == null) {
            debugView = null;
        } else {
            debugView = DebugViewManager.viewRef.get();
        }
        if (debugView != null && debugView.getVisibility() == View.VISIBLE) {
            CompoundButton toggle = debugView.displayModeToggle;
            // The per-sample debug update happens only when the display-mode toggle is checked.
            if (toggle != null && toggle.isChecked()) {
                debugView.updatePerfValue(mPerfValue, sessionFromSdk);
            }
        }
    }
}
