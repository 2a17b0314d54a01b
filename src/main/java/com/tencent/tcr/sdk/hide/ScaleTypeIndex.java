/*
 * Holds a table from each ScaleType ordinal to a fixed branch number from 1 to 3, for switching on
 * the scale type.
 */
package com.tencent.tcr.sdk.hide;

import com.tencent.tcr.sdk.api.view.TcrRenderView;

/**
 * TcrRenderView.ScaleType 到 switch 分支序号的映射表
 */
public abstract class ScaleTypeIndex {
    /**
     * Sized to all ScaleType values; any ordinal not assigned below stays 0.
     */
    public static final int[] $SwitchMap$com$tencent$tcr$sdk$api$view$TcrRenderView$ScaleType = new int[TcrRenderView.ScaleType.values().length];

    static {
        try {
            // NoSuchFieldError is caught so that a constant missing at runtime leaves its slot at
            // 0 instead of failing class loading.
            $SwitchMap$com$tencent$tcr$sdk$api$view$TcrRenderView$ScaleType[TcrRenderView.ScaleType.SCALE_ASPECT_FILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tencent$tcr$sdk$api$view$TcrRenderView$ScaleType[TcrRenderView.ScaleType.SCALE_ASPECT_FIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tencent$tcr$sdk$api$view$TcrRenderView$ScaleType[TcrRenderView.ScaleType.SCALE_ASPECT_CROP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
