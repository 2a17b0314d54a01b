/*
 * Handles the play request for an access attempt. On code 0 it picks the server session, starts
 * the session through the AccessCallback's TcrSessionImpl with the proxy address and token, and
 * then reports success. A failure is retried through a new PlayRequest that reuses this callback,
 * so usedBackup persists across the retry. After that, failures go to AccessCallback.onFailure,
 * which stops the session.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.BaseAsyncCallback;
import com.tencent.tcr.sdk.api.data.InstanceAccessInfo;
import com.tencent.tcr.sdk.plugin.bean.GroupControlResponse;

import java.util.List;

/**
 * Answer of the play request: code 0 starts the session with the server session; a failure is tried
 * once more on the backup address, then goes to the access callback.
 */
public final class PlayCallback extends BaseAsyncCallback<GroupControlResponse> {
    private static final String TAG = "AndroidInstanceImpl";
    public final AndroidInstanceImpl androidInstance;
    public final AccessCallback accessCallback;
    public final InstanceAccessInfo accessInfo;
    public final String rid;
    public final List<String> instanceIds;
    public final boolean group;
    public final String clientSession;
    /**
     * Set before the retry is sent, so a second failure goes to the access callback instead of
     * looping.
     */
    private boolean usedBackup;

    public PlayCallback(AndroidInstanceImpl androidInstance, AccessCallback accessCallback, InstanceAccessInfo accessInfo,
            String rid, List instanceIds, boolean group, String clientSession) {
        this.androidInstance = androidInstance;
        this.accessCallback = accessCallback;
        this.accessInfo = accessInfo;
        this.rid = rid;
        this.instanceIds = instanceIds;
        this.group = group;
        this.clientSession = clientSession;
    }

    @Override
    public void onSuccess(GroupControlResponse response) {
        LogUtils.i(TAG, "play() rid=" + rid + " response=" + response);
        // A reply with a non-zero Code takes the failure path, including the backup retry.
        if (response.Code != 0) {
            onFailure(response.Code, response.Message);
            return;
        }
        String serverSession = response.ServerSession;
        // When ServerSession is empty, the first entry of ServerSessions is used. If both are
        // missing, serverSession stays empty or null and is passed on as is.
        if (TextUtils.isEmpty(serverSession) && response.ServerSessions != null && !response.ServerSessions.isEmpty()) {
            serverSession = response.ServerSessions.get(0);
        }
        // A false return from startSession fails the access with 100016 without reporting success.
        if (!accessCallback.session.startSession(serverSession, accessInfo.ReverseProxyAddress, accessInfo.Token, false)) {
            accessCallback.onFailure(100016, "start session fail");
            return;
        }
        accessCallback.onSuccess(serverSession);
    }

    @Override
    public void onFailure(int code, String msg) {
        // A retry happens only when the access info has a non-empty backup address.
        if (!usedBackup && !TextUtils.isEmpty(accessInfo.WebRTCBackupAddress)) {
            usedBackup = true;
            LogUtils.w(TAG, "play() rid=" + rid + " code=" + code + " msg=" + msg + ", retry on backup address");
            // The PlayRequest is built with backup set to true and the first instance id as the
            // primary. An empty instanceIds list throws here.
            new PlayRequest(this, rid, group, accessInfo, true, clientSession, instanceIds.get(0), instanceIds)
                    .execute(TcrSdkPlugin.getInstance().getRequestQueue());
            return;
        }
        accessCallback.onFailure(code, msg);
    }
}
