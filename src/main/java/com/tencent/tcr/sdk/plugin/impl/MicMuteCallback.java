/*
 * Turns the server's reply to a mic-status request into a call on the caller's AsyncCallback. The
 * reply JSON is parsed into MicStatusResp, and its code is mapped to public result codes. A
 * timeout fails with 100010. The user id and mic status are kept only for logging.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.MicStatusResp;

/**
 * Reply to setMicMute(): success, not authorized, no such user, or another failure.
 */
public final class MicMuteCallback implements ResponseHandler {
    public final String userId;
    public final int micStatus;
    public final AsyncCallback callback;

    public MicMuteCallback(String userId, int micStatus, AsyncCallback callback) {
        this.userId = userId;
        this.micStatus = micStatus;
        this.callback = callback;
    }

    @Override
    public void onResponse(String data, Object request) {
        LogUtils.i("TcrSessionImpl", "setMicMute() userId=" + userId + " micStatus=" + micStatus + " onResponse() " + data);
        // A null callback still logs the reply but skips parsing.
        if (callback == null) {
            return;
        }
        // A reply that fails to parse gives null, which is reported as 100012.
        MicStatusResp resp = (MicStatusResp) JsonUtils2.parseJson(data, MicStatusResp.class, true);
        if (resp == null) {
            callback.onFailure(100012, "parse rsp fail");
            return;
        }
        // STATUS_SUCCESS calls onSuccess(null). Unauthorized maps to 101002 and unknown user to
        // 101004. Any other code fails with 100012 and the raw code in the message.
        switch (resp.code) {
            case MicStatusResp.STATUS_SUCCESS:
                callback.onSuccess(null);
                break;
            case MicStatusResp.STATUS_NO_AUTHORIZED:
                callback.onFailure(101002, "Only host user can set others' mic status.");
                break;
            case MicStatusResp.STATUS_NO_SUCH_USER:
                callback.onFailure(101004, "No such user, wrong userId.");
                break;
            default:
                callback.onFailure(100012, "rsp.code=" + resp.code);
                break;
        }
    }

    @Override
    public void onTimeout() {
        LogUtils.w("TcrSessionImpl", "setMicMute() onTimeout()");
        if (callback != null) {
            callback.onFailure(100010, "timeout");
        }
    }
}
