/*
 * Filled once when the class loads: FIT, CROP and FILL map to 1, 2 and 3, and any other scale type
 * stays 0.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.tcr.sdk.api.view.TcrRenderView;

/**
 * 缩放类型到 switch 分支序号的映射表
 */
public abstract class ScaleTypeMapping {
    
    /**
     * Sized by the runtime enum so every ordinal has a slot.
     */
    public static final int[] $SwitchMap$com$tencent$tcr$sdk$api$view$TcrRenderView$ScaleType = new int[TcrRenderView.ScaleType.values().length];
    
    static {
        // Each entry is guarded on its own: a constant missing at runtime raises NoSuchFieldError,
        // which is swallowed so the remaining entries still get filled.
        try {
            $SwitchMap$com$tencent$tcr$sdk$api$view$TcrRenderView$ScaleType[TcrRenderView.ScaleType.SCALE_ASPECT_FIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tencent$tcr$sdk$api$view$TcrRenderView$ScaleType[TcrRenderView.ScaleType.SCALE_ASPECT_CROP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tencent$tcr$sdk$api$view$TcrRenderView$ScaleType[TcrRenderView.ScaleType.SCALE_ASPECT_FILL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
