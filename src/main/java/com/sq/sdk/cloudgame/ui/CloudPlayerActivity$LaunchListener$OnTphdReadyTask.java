/*
 * Handles the tphd ready event on the player activity in three independent steps. On the first
 * ready event, it sends onTphdReady if tphd sharing is enabled, then sets the ready flag so later
 * runs skip that block. On every run with sharing enabled, it sends the control bar's new user as
 * an onImMessage. Last, it enables the control panel's share button only for a visible master
 * user.
 */
package com.sq.sdk.cloudgame.ui;

import android.view.View;

import com.google.gson.Gson;
import com.sq.sdk.cloudgame.Constants;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.live.bean.MemberBean;

import org.json.JSONObject;

// Reports the tphd ready state and the new user once tphd is ready.
public class CloudPlayerActivity$LaunchListener$OnTphdReadyTask implements Runnable {
    public final CloudPlayerCallback listener;
    public final String message;

    public CloudPlayerActivity$LaunchListener$OnTphdReadyTask(CloudPlayerCallback listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        if (!this.listener.playerActivity.isTphdReady) {
            if (Constants.isEnableShareTphd()) {
                // If building the JSON throws, the raw incoming message is sent instead.
                String payload = message;
                try {
                    JSONObject json = new JSONObject();
                    json.put("shareUrl", CloudPlayerActivity.buildShareUrl(this.listener.playerActivity));
                    MemberBean memberBean = this.listener.playerActivity.tphdCtrlBar.getNewUser();
                    // Member fields are added only when a new user exists; otherwise the payload
                    // holds just shareUrl.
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
                this.listener.playerActivity.sendListenerMessage("onTphdReady", Constants.isEnableShareTphd() ? 1 : 0, payload, null);
            }
            // Set whether or not sharing is enabled, so later runs skip this whole block.
            CloudPlayerActivity.setTphdReadyFlag(this.listener.playerActivity, true);
        }

        if (Constants.isEnableShareTphd()) {
            try {
                Gson gson = new Gson();
                // Gson turns a null new user into the text "null", which is sent as is.
                String value = gson.toJson(this.listener.playerActivity.tphdCtrlBar.getNewUser());
                Log.i(this.listener.playerActivity.tag, "ACTION_IM_MESSAGE new user " + value);
                this.listener.playerActivity.sendListenerMessage("onImMessage", Constants.isEnableShareTphd() ? 1 : 0, value, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.listener.playerActivity.tphdCtrlBar != null && this.listener.playerActivity.controlPanel != null) {
            // True only when the bar belongs to a master user and is currently visible; in every
            // other case the share button is set to disallow.
            this.listener.playerActivity.controlPanel.setMasterUserAllowTphdShareBtn(this.listener.playerActivity.tphdCtrlBar.isMasterUser() && this.listener.playerActivity.tphdCtrlBar.getVisibility() == View.VISIBLE);
        }
    }
}
