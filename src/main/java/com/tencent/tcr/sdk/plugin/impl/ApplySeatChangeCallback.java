/*
 * Both outcomes go to SeatChangeCallback's static helpers, and only the log tag differs.
 * requestChangeSeat() and changeSeat() therefore parse replies, map error codes and report
 * timeouts the same way.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.tcr.sdk.api.AsyncCallback;

/**
 * Reply to requestChangeSeat(): code 0 succeeds, other codes fail with their public code.
 */
public final class ApplySeatChangeCallback implements ResponseHandler {
    public final AsyncCallback callback;

    public ApplySeatChangeCallback(AsyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String data, Object request) {
        SeatChangeCallback.answer("requestChangeSeat()", data, callback);
    }

    @Override
    public void onTimeout() {
        SeatChangeCallback.timeout("requestChangeSeat()", callback);
    }
}
