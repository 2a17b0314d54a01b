/*
 * Dialog button handler that withdraws the "control" right from one stream token. It first drops
 * the token from the bar's authorizedTokens collection, then branches on the platform. Outside the
 * CPC platform it calls CloudAppClient.rightsCancel directly and stops. On CPC it sends a
 * master-cancel-permission share request through CloudSdk and reports the outcome with a toast
 * from the async callback.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.app.AlertDialog;
import android.os.Bundle;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudShareApiType;
import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.SPlatform;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelRightsListener implements CloudPlayerDialog.DialogListener {
    public final TphdControlBar bar;
    public final String streamToken;
    public CancelRightsListener(TphdControlBar bar, String streamToken) {
        this.bar = bar;
        this.streamToken = streamToken;
    }
    @Override
    public void onClick(android.app.AlertDialog dialog) {
        // The local removal happens before either remote call and does not depend on it, so it is
        // not undone if the request later fails.
        if (bar.authorizedTokens.contains(streamToken)) {
            bar.authorizedTokens.remove(streamToken);
        }
        Log.i("TphdControlBar", "unAuthUser ==> " + streamToken);
        String[] controlRight = new String[]{"control"};
        if (!SPlatform.isCpcPlatform()) { CloudAppClient.rightsCancel("control", new String[]{streamToken}); return; }

        // The CPC request carries the stream token, the bar's share room id and a rights list that
        // holds only "control".
        Bundle userDeviceShareRightParams = new Bundle();
        userDeviceShareRightParams.putString("streamToken", streamToken);
        userDeviceShareRightParams.putString("userDeviceShareRoomId", TphdControlBar.getUserDeviceShareRoomId(bar));
        userDeviceShareRightParams.putStringArrayList("rights", new java.util.ArrayList<String>(Arrays.asList(controlRight)));

        CloudSdk.getInstance().requestShareDeviceApi(CloudShareApiType.SHARE_API_TYPE_MASTER_CANCEL_PERMISSION,
                userDeviceShareRightParams, new ICloudSdkListener() {
            @Override
            public boolean onMessage(int code, String s) {
                // Success needs both code 200 and a JSON body whose "data" field is true. A 200
                // with data false or missing shows the fail toast, and a body that is not valid
                // JSON is only printed, with no toast.
                if (200 == code) {
                    try {
                        JSONObject status = new JSONObject(s);
                        if (status.optBoolean("data")) {
                            ToastUtils.showToast(bar.getContext(), HotFixHandler.getString(R.string.unisdk_toast_operate_success));
                            return false;
                        }
                        ToastUtils.showToast(bar.getContext(), Utils.buildErrorMessage(code, HotFixHandler.
                                getString(R.string.unisdk_toast_operate_fail)));
                    } catch (JSONException e) { e.printStackTrace();}
                } else {
                    ToastUtils.showToast(bar.getContext(), Utils.buildErrorMessage(code, HotFixHandler.getString(
                                    R.string.unisdk_toast_operate_fail)));
                }
                return false;
            }
        });
    }
}
