package com.tencent.tcr.sdk.plugin.impl;

import android.text.TextUtils;

import com.tencent.tcr.sdk.plugin.utils.Filter;

/**
 * Accepts the remote audio track with the given id.
 */
public final class TrackIdFilter implements Filter<String> {
    public final String trackId;

    public TrackIdFilter(String trackId) {
        this.trackId = trackId;
    }

    @Override
    public boolean accept(String item) {
        // TextUtils.equals counts two nulls as equal, so a null trackId accepts only a null item.
        return TextUtils.equals(trackId, item);
    }
}
