/*
 * Counts each frame the Monet output stream reports as rendered, feeding the per-window count that
 * FpsCalculator reads and resets.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.monet.api.outputstream.RenderFrameListener;

public final class FrameRenderedListener implements RenderFrameListener {
    public final RenderState state;
    
    public FrameRenderedListener(RenderState state) {
        this.state = state;
    }
    
    @Override
    public void onFrameRendered() {
        // 帧计数与帧率统计任务共享，需加锁
        synchronized (state.frameLock) {
            ++state.frameCount;
        }
    }
}
