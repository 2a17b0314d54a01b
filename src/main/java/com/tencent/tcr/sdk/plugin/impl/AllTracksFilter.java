package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.tcr.sdk.plugin.utils.Filter;

/**
 * Accepts every remote audio track id.
 */
public final class AllTracksFilter implements Filter<String> {
    @Override
    public boolean accept(String trackId) {
        // There is no filtering: every track id passes, null included.
        return true;
    }
}
