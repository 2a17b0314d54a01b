/*
 * Turns changeSeat() replies into AsyncCallback results through the static answer() and timeout()
 * helpers, which ApplySeatChangeCallback also uses with its own tag. Replies parse into
 * ConnectResponse: code 0 succeeds with null, and other codes are translated by ChangeSeatErrors.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.util.Pair;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.ConnectResponse;

/**
 * Reply to changeSeat(): code 0 succeeds, other codes fail with their public code.
 */
public final class SeatChangeCallback implements ResponseHandler {
    public final AsyncCallback callback;

    public SeatChangeCallback(AsyncCallback callback) {
        this.callback = callback;
    }

    /**
     * The tag only names the operation in the log line.
     */
    static void answer(String tag, String data, AsyncCallback callback) {
        LogUtils.i("TcrSessionImpl", tag + " onResponse() " + data);
        // A null callback still logs the reply but skips parsing.
        if (callback == null) {
            return;
        }
        ConnectResponse resp = (ConnectResponse) JsonUtils2.parseJson(data, ConnectResponse.class, true);
        if (resp == null) {
            callback.onFailure(100012, "parse rsp fail");
        } else if (resp.code == 0) {
            callback.onSuccess(null);
        } else {
            // The server code becomes a public code and message pair, whose first and second
            // values go straight to onFailure.
            Pair<Integer, String> error = ChangeSeatErrors.getErrorInfo(resp.code);
            callback.onFailure(error.first, error.second);
        }
    }

    /**
     * Timeouts fail with 100010 and the message "timeout".
     */
    static void timeout(String tag, AsyncCallback callback) {
        LogUtils.w("TcrSessionImpl", tag + " onTimeout()");
        if (callback != null) {
            callback.onFailure(100010, "timeout");
        }
    }

    @Override
    public void onResponse(String data, Object request) {
        answer("changeSeat()", data, callback);
    }

    @Override
    public void onTimeout() {
        timeout("changeSeat()", callback);
    }
}
