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
 * Dialog confirm action that grants control to one user while keeping everyone already authorised.
 */
public class GrantControlListener implements CloudPlayerDialog.DialogListener {
    
    public final TphdControlBar bar;
    public final String userToken;
    
    public GrantControlListener(TphdControlBar bar, String userToken) {
        this.bar = bar;
        this.userToken = userToken;
    }
    
    @Override
    public void onClick(AlertDialog dialog) {
        // The contains check keeps authUsers free of duplicates, so a repeated grant does not send
        // the same token twice.
        if (!bar.authUsers.contains(userToken)) {
            bar.authUsers.add(userToken);
        }
        for (String s : bar.authUsers) {
            Log.i("TphdControlBar", "authUser ==> " + s);
        }
        // The whole authorised list goes to rightsAdd, not just the new user, so the call carries
        // every current holder.
        String[] temp = new String[bar.authUsers.size()];
        bar.authUsers.toArray(temp);
        
        // On CPC only the newly granted user's stream token is sent; the other holders are not
        // resent.
        if (!SPlatform.isCpcPlatform()) {
            CloudAppClient.rightsAdd("control", temp);
        } else {
            Bundle bundle = new Bundle();
            ArrayList<String> rights = new ArrayList<>(Arrays.asList("control"));
            bundle.putStringArrayList("rights", rights);
            bundle.putString("streamToken", userToken);
            bundle.putString("userDeviceShareRoomId", TphdControlBar.getShareRoomId(bar));
            CloudSdk.getInstance().requestShareDeviceApi(CloudShareApiType.SHARE_API_TYPE_MASTER_GRANT_PERMISSION,
                    bundle,
                    new ICloudSdkListener() {
                        @Override
                        public boolean onMessage(int code, String msg) {
                            // A 200 code alone is not success; a false or missing "data" flag
                            // still shows the fail toast.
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
                                    // An unparsable body with code 200 ends silently, without any
                                    // toast.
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
