/*
 * Reacts to renderer and session callbacks for one render view. The first rendered frame notifies
 * the view observer, reports and records first-frame latency, and enables low-fps detection.
 * Resolution changes are moved to the UI thread, where the new size is announced as a session
 * event and applied to the viewport. A connect event resets the view's render state. The
 * constructor registers the handler as a session observer, so it receives events from creation on.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.component.utils.ThreadUtils;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.data.VideoStreamConfig;
import com.tencent.tcr.sdk.api.view.TcrRenderView;
import com.tencent.tcr.sdk.hide.ViewPort;
import com.tencent.tcr.sdk.hide.ViewPortHolder;
import com.tencent.tcr.sdk.hide.ViewPortSizeTask;
import com.tencent.tcr.sdk.plugin.manager.ReportEventManagerHolder;
import com.tencent.tcr.sdk.plugin.manager.LowFpsDetector;
import com.tencent.tcr.sdk.plugin.manager.LowFpsDetectorHolder;
import com.tencent.tcr.sdk.plugin.manager.TcrReporterHolder;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollectorHolder;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollector;

import java.util.HashMap;

import org.twebrtc.RendererCommon;

public final class RendererEventHandler implements RendererCommon.RendererEvents, TcrSession.Observer {
    
    public final TcrRenderViewImpl renderer;
    public final TcrSessionImpl session;
    /**
     * This per-handler flag is separate from the shared timing flag, so each new handler enables
     * low-fps detection on its own first frame.
     */
    public boolean firstFrame = true;
    
    public RendererEventHandler(TcrRenderViewImpl renderer, TcrSessionImpl session) {
        this.renderer = renderer;
        this.session = session;
        session.addObserver(this);
    }
    
    @Override
    public void onFirstFrameRendered() {
        TcrRenderView.Observer observer = renderer.getObserver();
        if (observer != null) {
            observer.onFirstFrameRendered();
        }
        SessionTiming timing = SessionTimingHolder.instance;
        final long now = System.currentTimeMillis();
        final long cost;
        final long startTime = timing.startTime;
        final long connectedTime = timing.connectedTimestamp;
        // Latency counts from the connection when a connect time was recorded: start 1000,
        // connected 3000 and now 3500 give cost 500 and costTotal 2500.
        if (connectedTime > 0) {
            cost = now - connectedTime;
        } else {
            cost = now - startTime;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("event_code", "first_frame_render");
        map.put("consume_time", cost);
        // i1 is 1 for the first first-frame event of the shared timing and 0 for any later one.
        map.put("i1", timing.firstFrameRendered ? 0 : 1);
        ReportEventManagerHolder.manager.addEvent(map);
        // The latency log, the perf value and the metric are recorded only once per shared timing
        // object, even across handlers.
        if (!timing.firstFrameRendered) {
            timing.firstFrameRendered = true;
            long costTotal = now - startTime;
            String message = "onFirstFrameRendered now=" + now + " cost=" + costTotal + " cost_user=" + cost;
            LogUtils.i("TimeCost", message);
            PerfValueCollectorHolder.instance.perfValues.firstFrameRenderDelay = costTotal;
            TcrReporterHolder.instance.addMetricRecord("first_frame", Long.valueOf(costTotal));
        }
        if (firstFrame) {
            LowFpsDetector detector = LowFpsDetectorHolder.detector;
            // The flag is set while holding the detector's monitor.
            synchronized (detector) {
                detector.enabled = true;
            }
        }
        firstFrame = false;
    }
    
    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        // Moved to the UI thread, where the session event and the viewport update run.
        ThreadUtils.runOnUiThread(() -> onVideoSizeChanged(videoWidth, videoHeight, rotation));
    }
    
    @Override
    public void onStats(int fps, int videoSize, float decodeTime, long videoPktLost,
            long videoPktReceived) {
    
    }
    
    @Override
    public void onFrozenUpdated(boolean b) {
    
    }
    
    
    @Override
    public void onEvent(TcrSession.Event event, Object data) {
        // 连接成功时重置渲染状态
        if (event == TcrSession.Event.STATE_CONNECTED) {
            LogUtils.i("RendererEventHandler" , "onEvent() event="+event);
            if(renderer != null){
                renderer.resetRenderState();
            }
        }
    }
    
    public void onVideoSizeChanged(int videoWidth, int videoHeigh, int rotation) {
        TcrSessionImpl session = this.session;
        LogUtils.i("TcrSessionImpl", "videoWidth = " + videoWidth + ", videoHeight = " + videoHeigh + ",rotation=" + rotation);
        VideoStreamConfig config = new VideoStreamConfig(videoWidth, videoHeigh);
        // Session observers get the new size as a VideoStreamConfig before the viewport task is
        // queued.
        session.notifyEvent(TcrSession.Event.VIDEO_STREAM_CONFIG_CHANGED, config);
        // 读取静态字段以确保类已初始化
        ViewPort viewPort = ViewPortHolder.instance;
        ThreadUtils.runOnUiThread(new ViewPortSizeTask(viewPort, videoWidth, videoHeigh));
    }
}
