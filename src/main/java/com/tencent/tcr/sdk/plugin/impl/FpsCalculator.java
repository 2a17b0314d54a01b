/*
 * Periodic task that turns the frame count from FrameRenderedListener into an output frame rate;
 * both share RenderState's counters under frameLock.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollector;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollectorHolder;

import java.util.concurrent.TimeUnit;

public final class FpsCalculator implements Runnable {
    public final RenderState state;
    
    public FpsCalculator(RenderState state) {
        this.state = state;
    }
    
    @Override
    public void run() {
        long fpsWindowCurTime = System.nanoTime();
        final long fpsWindowBeginTime;
        final int curFrameCount;
        // Reading and resetting happen together so frames that arrive meanwhile fall into the next
        // window.
        synchronized (state.frameLock) {
            fpsWindowBeginTime = state.lastFpsTimeNanos;
            curFrameCount = state.frameCount;
            state.lastFpsTimeNanos = fpsWindowCurTime;
            state.frameCount = 0;
        }
        
        final long elapsedTime = fpsWindowCurTime - fpsWindowBeginTime;
        // A non-positive window would divide by zero; the count has already been reset.
        if (elapsedTime <= 0) {
            return;
        }
        
        // 45 frames over 1.5e9 ns gives 45 × 1e9 / 1.5e9 = 30.0; the product is computed in long
        // before dividing.
        final float fps = ((float) (curFrameCount * TimeUnit.SECONDS.toNanos(
                1))) / elapsedTime;
        // 读取静态字段以确保类已初始化
        // Truncated to int, so 29.9 is reported as 29.
        PerfValueCollectorHolder.instance.perfValues.srFrameRateOutput = (int) fps;
    }
}
