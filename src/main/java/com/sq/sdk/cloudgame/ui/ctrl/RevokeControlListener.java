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

/**
 * Dialog confirm action that takes control back from one user.
 */
public class RevokeControlListener implements CloudPlayerDialog.DialogListener {
    
    public final TphdControlBar bar;
    public final String userToken;
    
    public RevokeControlListener(TphdControlBar bar, String userToken) {
        this.bar = bar;
        this.userToken = userToken;
    }
    
    @Override
    public void onClick(AlertDialog dialog) {
        // The local list is updated before the request and is not restored if the server call
        // fails.
        if (bar.authUsers.contains(userToken)) {
            bar.authUsers.remove(userToken);
        }
        
        Log.i("TphdControlBar", "unAuthUser ==> " + userToken);
        // Only the revoked user is sent, unlike a grant, which sends the full list.
        String[] users = new String[1];
        users[0] = userToken;
        if (!SPlatform.isCpcPlatform()) {
            CloudAppClient.rightsCancel("control", users);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("streamToken", userToken);
            bundle.putString("userDeviceShareRoomId", TphdControlBar.getShareRoomId(bar));
            ArrayList<String> rights = new ArrayList<>(Arrays.asList("control"));
            bundle.putStringArrayList("rights", rights);
            // On CPC the audience-close permission type is used, with the user's stream token and
            // the current share room.
            CloudSdk.getInstance().requestShareDeviceApi(CloudShareApiType.SHARE_API_TYPE_AUDIENCE_CLOSE_PERMISSION, bundle,
                    new ICloudSdkListener() {
                        @Override
                        public boolean onMessage(int code, String msg) {
                            // Success needs both code 200 and a true "data" flag; any other code
                            // shows the fail toast with that code.
                            if (code == 200) {
                                try {
                                    JSONObject json = new JSONObject(msg);
                                    boolean data = json.optBoolean("data");
                                    if (data) {
                                        ToastUtils.showToast(bar.getContext(), HotFixHandler.getString(R.string.unisdk_toast_operate_success));
                                    } else {
                                        ToastUtils.showToast(bar.getContext(), Utils.buildErrorMessage(code, HotFixHandler.getString(R.string.unisdk_toast_operate_fail)));
                                    }
                                    
                                } catch (JSONException e) {
                                    // A malformed body with code 200 shows no toast.
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showToast(bar.getContext(), Utils.buildErrorMessage(code, HotFixHandler.getString(R.string.unisdk_toast_operate_fail)));
                            }
                            return false;
                        }
                    });
        }
        
    }
}
