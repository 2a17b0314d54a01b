/*
 * Serves as a skin loader callback. On success it stores the pack's Resources in SkinManager under
 * its package name and reports HOT_FIX_SKIN_SUCCESS with that name. On failure it reports
 * HOT_FIX_SKIN_FAIL with the error. Both events carry the source given at construction.
 */
package com.sq.sdkhotfix.handler;

import android.content.res.Resources;

import com.sq.sdkhotfix.consts.SdkHotFixEventCode;
import com.sq.sdkhotfix.listener.IHotFixListener;
import com.sq.sdkhotfix.skin.SkinManager;
import com.sq.sdkhotfix.skin.listener.SkinLoaderListener;

/**
 * Puts a loaded skin pack into SkinManager and reports the result to the hot-fix listener.
 */
public class SkinLoadHandler implements SkinLoaderListener {
    public final IHotFixListener eventListener;
    public final Object eventSource;

    public SkinLoadHandler(Object eventSource, IHotFixListener eventListener) {
        this.eventSource = eventSource;
        this.eventListener = eventListener;
    }

    @Override
    public void onSuccess(String pkgName, Resources resources) {
        // A later pack with the same package name replaces the earlier one in the map.
        SkinManager.getInstance().skinResources.put(pkgName, resources);
        if (eventListener != null) {
            eventListener.onEvent(eventSource, SdkHotFixEventCode.HOT_FIX_SKIN_SUCCESS, pkgName);
        }
    }

    @Override
    public void onFailed(String errMsg) {
        if (eventListener != null) {
            eventListener.onEvent(eventSource, SdkHotFixEventCode.HOT_FIX_SKIN_FAIL, errMsg);
        }
    }
}
