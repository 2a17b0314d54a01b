package com.sq.sdk.cloudgame.ui;

import android.view.View;

import com.google.gson.Gson;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.live.bean.MemberBean;

import org.json.JSONObject;

// Reports the tphd ready state and the new user once tphd is ready.
public class CloudPlayerActivity$LaunchListener$OnTphdReadyTask implements Runnable {
    public final CloudPlayerActivity$LaunchListener listener;
    public final String message;

    /**
     * message is the fallback payload when the JSON below cannot be built.
     */
    public CloudPlayerActivity$LaunchListener$OnTphdReadyTask(CloudPlayerActivity$LaunchListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        // The ready event is reported at most once per activity; the flag below blocks repeats.
        if (!this.listener.activity.isTphdReady) {
            if (this.listener.activity.tphdControlBar.isTphdEnabled) {
                String payload = message;
                // If building the JSON throws, the raw message is reported instead.
                try {
                    JSONObject json = new JSONObject();
                    json.put("shareUrl", CloudPlayerActivity.getShareUrl(this.listener.activity));
                    MemberBean memberBean = this.listener.activity.tphdControlBar.getNewUser();
                    // Member fields are added only when there is a new user; shareUrl is always
                    // added.
                    if (memberBean != null) {
                        json.put("id", memberBean.getId());
                        json.put("uid", memberBean.getUid());
                        json.put("token", memberBean.getToken());
                        json.put("admin", memberBean.isAdmin());
                    }
                    payload = json.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only reached when tphd is enabled, so the count argument here is always 1.
                this.listener.activity.reportEvent("onTphdReady", this.listener.activity.tphdControlBar.isTphdEnabled ? 1 : 0, payload, this.listener.activity.eventSessionId);
            }
            // The flag is set even when tphd is off, so a later ready call does not report.
            CloudPlayerActivity.setTphdReadyFlag(this.listener.activity, true);
        }

        // Unlike the ready event, the new-user event is reported on every call.
        if (this.listener.activity.tphdControlBar.isTphdEnabled) {
            try {
                Gson gson = new Gson();
                String value = gson.toJson(this.listener.activity.tphdControlBar.getNewUser());
                Log.i(this.listener.activity.TAG, "ACTION_IM_MESSAGE new user " + value);
                this.listener.activity.reportEvent("onImMessage", this.listener.activity.tphdControlBar.isTphdEnabled ? 1 : 0, value, this.listener.activity.eventSessionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The share button shows only when tphd is allowed and its bar is visible.
        if (this.listener.activity.tphdControlBar != null && this.listener.activity.controlPanel != null) {
            this.listener.activity.controlPanel.setMasterUserAllowTphdShareBtn(this.listener.activity.tphdControlBar.isTphdAllowed() && this.listener.activity.tphdControlBar.getVisibility() == View.VISIBLE);
        }
    }
}
