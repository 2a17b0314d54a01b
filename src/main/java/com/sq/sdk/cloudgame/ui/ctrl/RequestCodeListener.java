/*
 * SDK callback for a share code request. On code 200 it reads data.code from the JSON reply and
 * shows it as a QR code through TphdControlBar; otherwise it shows an operate-fail toast.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.content.Context;
import android.text.TextUtils;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import org.json.JSONObject;

public final class RequestCodeListener implements ICloudSdkListener {
    public final Context context;
    public RequestCodeListener(Context context) {
        this.context = context;
    }
    @Override
    public boolean onMessage(int code, String data) {
        if (200 == code) {
            try {
                JSONObject dataObject = new JSONObject(data).optJSONObject("data");
                // A missing data object or an empty code string counts as failure even with code
                // 200. A body that is not valid JSON is only printed, with no toast.
                if (dataObject != null && !TextUtils.isEmpty(dataObject.optString("code"))) {
                    String msg = dataObject.optString("code");
                    TphdControlBar.showShareQrCode(context, msg);
                } else {
                    ToastUtils.showToast(context, Utils.buildErrorMessage(code, HotFixHandler.getString(
                                    R.string.unisdk_toast_operate_fail)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(context, Utils.buildErrorMessage(code, HotFixHandler.getString(
                            R.string.unisdk_toast_operate_fail)));
        }
        return false;
    }
}
