/*
 * Per-view rendering state: the Monet processor and output stream, plus the frame counters shared
 * by FrameRenderedListener and FpsCalculator.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.monet.api.IMonetProcessor;
import com.tencent.monet.api.inputstream.MonetSurfaceTexture;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;

import java.util.concurrent.ScheduledFuture;

public final class RenderState {
    
    public IMonetProcessor processor;
    public IMonetSurfaceOutputStream outputStream;
    public final FrameRenderedListener frameListener;
    public final FpsCalculator fpsCalculator;
    public ScheduledFuture fpsTask;
    public long lastFpsTimeNanos;
    public int frameCount;
    /**
     * Guards lastFpsTimeNanos and frameCount; both listeners read and write them only while
     * holding it.
     */
    public final Object frameLock;
    public MonetSurfaceTexture surfaceTexture = null;
    
    /**
     * The lock is created before the two helpers that capture this instance.
     */
    public RenderState() {
        frameLock = new Object();
        frameListener = new FrameRenderedListener(this);
        fpsCalculator = new FpsCalculator(this);
    }
}
