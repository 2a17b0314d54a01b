/*
 * Both outcomes go through report(). It builds a raw HashMap event and passes it to the shared
 * ReportEventManagerHolder.manager. The session, instance ids and group flag are fixed at
 * construction. accessTime is the start mark that the elapsed cost is measured from, so it must be
 * taken when access() begins.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.plugin.manager.ReportEventManagerHolder;

import java.util.HashMap;
import java.util.List;

/**
 * Result of access(): reports the "access_result" event; a failure stops the session with its code.
 */
public final class AccessCallback implements AsyncCallback<String> {
    public final TcrSessionImpl session;
    public final List instanceIds;
    public final boolean isGroupControl;
    public final long accessTime;

    public AccessCallback(TcrSessionImpl session, List instanceIds, boolean isGroupControl, long accessTime) {
        this.session = session;
        this.instanceIds = instanceIds;
        this.isGroupControl = isGroupControl;
        this.accessTime = accessTime;
    }

    /**
     * The result code is stored as a string, and consume_time as a long of milliseconds. A success
     * reports code 0 with an empty message.
     */
    private void report(int code, String msg) {
        HashMap event = new HashMap();
        event.put("event_code", "access_result");
        event.put("event_result_code", String.valueOf(code));
        event.put("event_result_msg", msg);
        // For example, an accessTime of 1000 ms before the answer gives consume_time 1000.
        event.put("consume_time", System.currentTimeMillis() - accessTime);
        // i1 holds 1 for group control and 0 otherwise.
        event.put("i1", isGroupControl ? 1 : 0);
        ReportEventManagerHolder.manager.addEvent(event);
    }

    @Override
    public void onSuccess(String serverSession) {
        LogUtils.i("TcrSessionImpl", "access() success instanceIds=" + instanceIds);
        report(0, "");
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.e("TcrSessionImpl", "access() failed instanceIds=" + instanceIds + " code=" + code + " msg=" + msg);
        // The report is added before doStop(), so the failure is recorded even if stopping changes
        // session state.
        report(code, msg);
        session.doStop(code, "access() failed: " + msg);
    }
}
