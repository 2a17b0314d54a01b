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
import com.tencent.tcr.sdk.plugin.manager.SignalingLogger;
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
        PerfValue mPerfValue = (PerfValue) arg;

        LowFpsDetector detector = LowFpsDetectorHolder.INSTANCE;
        long fps = mPerfValue.getFps();
        long minDelay;
        // Low-fps samples are checked at most once per second, and only when samples exist; a
        // lastCheckTime of zero means the first update always checks.
        synchronized (detector) {
            int size = detector.samples.size();
            minDelay = 0L;
            if (size != 0) {
                detector.currentFps = fps;
                if (detector.lastCheckTime == 0L || System.currentTimeMillis() - detector.lastCheckTime >= 1000L) {
                    detector.lastCheckTime = System.currentTimeMillis();
                    for (int i = 0; i < detector.samples.size(); i++) {
                        detector.check((FpsSample) detector.samples.get(i));
                    }
                    if (detector.currentFps == 0L) {
                        LogUtils.w("LowFpsDetector", "fps is zero");
                    }
                }
            }
        }
        // 上报
        TcrReporter report = SignalingLogger.INSTANCE;
        HashMap map = mPerfValue.toMap();
        // An empty perf map sends no report.
        if (!map.isEmpty()) {
            JSONObject object = new JSONObject();
            TcrReporter.putAll(object, report.commonParams);
            TcrReporter.put(object, "timestamp", Long.valueOf(System.currentTimeMillis()));
            TcrReporter.putAll(object, map);
            report.report(object);
        }

        long currentTimeMillis = System.currentTimeMillis();
        // CLIENT_STATS is raised at most once per statsInterval seconds, for example every 2000 ms
        // when the interval is 2.
        if (currentTimeMillis - session.lastStatsTime >= session.sessionConfig.statsInterval * 1000L) {
            session.lastStatsTime = currentTimeMillis;
            long proxyDelay = session.serverSession != null && session.serverSession.sessionProxy != null
                    ? session.serverSession.sessionProxy.proxyDelay : 0L;
            // delay without the proxy part, kept within [5, networkDelay]
            long delay = mPerfValue.networkDelay - proxyDelay;
            if (delay < 5L) {
                delay = 5L;
            }
            if (delay > mPerfValue.networkDelay) {
                delay = mPerfValue.networkDelay;
            }
            BufferedList delaySamples = session.delaySamples;
            // Keeps the last five delays and reports their minimum; a non-positive delay adds no
            // sample and minDelay stays 0.
            if (delay > 0L) {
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
            StatsInfo info = new StatsInfo(mPerfValue.cpu, mPerfValue.gpu, mPerfValue.getFps(), minDelay,
                    mPerfValue.networkDelay, mPerfValue.rtt, mPerfValue.bitrate, mPerfValue.frameWidth,
                    mPerfValue.frameHeight, mPerfValue.framesDecoded, mPerfValue.framesDropped,
                    mPerfValue.packetLost, mPerfValue.audioPacketLost, mPerfValue.audioPacketReceived,
                    mPerfValue.decodeTime, mPerfValue.packetReceived, mPerfValue.jitterBuffer,
                    mPerfValue.freezeCount, mPerfValue.freezeDuration, mPerfValue.nack, mPerfValue.codec);
            session.notifyEvent(TcrSession.Event.CLIENT_STATS, info);
        }
        // 上传心跳数据
        if (!session.isTcrJ) {
            HeartBeatRequest request = new HeartBeatRequest();
            request.timestamp = System.currentTimeMillis();
            request.fps = String.valueOf(mPerfValue.getFps());
            request.rtt = mPerfValue.rtt;
            request.delay = String.valueOf(mPerfValue.delay);
            request.cpu = mPerfValue.cpu;
            request.connectTime = mPerfValue.connectTime;
            // Locale.ENGLISH keeps the decimal point a dot whatever the device locale.
            request.bitrate = String.format(Locale.ENGLISH, "%.2f", Double.valueOf(mPerfValue.bitrate * 1.0));
            request.packetLost = String.valueOf(mPerfValue.packetLost);
            request.packetReceived = String.valueOf(mPerfValue.packetReceived);
            request.nack = String.valueOf(mPerfValue.nack);
            request.gpu = mPerfValue.gpu;
            request.inputDelay = mPerfValue.inputDelay;
            request.rttDetect = new RttDetection();
            session.signalChannel.send("hb", JsonUtils2.GSON.toJson(request));
        }
        // 更新debug view
        ServerSession sessionFromSdk = session.serverSession;
        DebugView debugView;
        if (DebugViewManager.viewRef == null) {
            debugView = null;
        } else {
            debugView = (DebugView) DebugViewManager.viewRef.get();
        }
        // The debug view is refreshed only when visible and its display-mode toggle is checked.
        if (debugView != null && debugView.getVisibility() == View.VISIBLE) {
            CompoundButton toggle = debugView.displayModeToggle;
            if (toggle != null && toggle.isChecked()) {
                debugView.updatePerfValue(mPerfValue, sessionFromSdk);
            }
        }
    }
}
