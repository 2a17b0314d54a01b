package com.sq.sdk.cloudgame.ui.ctrl;

import android.app.AlertDialog;
import android.os.Bundle;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudShareApiType;
import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkListener;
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
 * Dialog confirm action that asks for the control right on behalf of this user, as applicant.
 */
public class ApplyControlRightListener implements CloudPlayerDialog.DialogListener {

    public final TphdControlBar bar;
    public final String applyToken;

    public ApplyControlRightListener(TphdControlBar bar, String applyToken) {
        this.bar = bar;
        this.applyToken = applyToken;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        // The CPC platform goes through the share-device API with a full bundle; other platforms
        // use the one-call client API with only the right name, token and owner.
        if (SPlatform.isCpcPlatform()) {
            Bundle bundle = new Bundle();
            bundle.putString("auditToken", bar.userInfo.token);
            bundle.putString("rightOwner", "APPLICANT");
            ArrayList<String> rights = new ArrayList<>(Arrays.asList("control"));
            bundle.putStringArrayList("rights", rights);
            bundle.putString("applyToken", applyToken);
            // The share room id comes from the bar, so the request targets the room the bar is
            // currently in.
            bundle.putString("userDeviceShareRoomId", TphdControlBar.getShareRoomId(bar));
            CloudSdk.getInstance().requestShareDeviceApi(
                    CloudShareApiType.SHARE_API_TYPE_APPLY_PERMISSION,
                    bundle,
                    new ICloudSdkListener() {
                        @Override
                        public boolean onMessage(int code, String msg) {
                            // A 200 code only means the call went through; the "data" flag in the
                            // body decides success, and optBoolean reads a missing flag as false.
                            if (code == 200) {
                                try {
                                    JSONObject json = new JSONObject(msg);
                                    boolean data = json.optBoolean("data");
                                    if (data) {
                                        ToastUtils.showToast(bar.getContext(), R.string.unisdk_toast_apply_auth_success_tip);
                                    } else {
                                        ToastUtils.showToast(bar.getContext(), Utils.buildErrorMessage(code, HotFixHandler.getString(R.string.unisdk_toast_apply_auth_fail_tip)));
                                    }
                                    
                                } catch (JSONException e) {
                                    // A body that is not JSON shows no toast at all, even with
                                    // code 200.
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showToast(bar.getContext(), Utils.buildErrorMessage(code, HotFixHandler.getString(R.string.unisdk_toast_apply_auth_fail_tip)));
                            }
                            // Returns false on every path.
                            return false;
                        }
                    }
            );
            
        } else {
            CloudAppClient.rightsApply("control", bar.userInfo.token, "APPLICANT");
        }
    }
}
