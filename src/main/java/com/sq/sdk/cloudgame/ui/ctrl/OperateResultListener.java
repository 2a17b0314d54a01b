/*
 * Shared share-API callback that turns a reply into a toast. It reports success only when code is
 * 200 and the body parses as JSON with "data" true; every other case shows the failure text built
 * with the code.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateResultListener implements ICloudSdkListener {
    
    public final TphdControlBar bar;
    
    public OperateResultListener(TphdControlBar bar) {
        this.bar = bar;
    }
    
    @Override
    public boolean onMessage(int code, String msg) {
        JSONObject json = null;
        try {
            // Parsing happens before the code check. A parse failure for any code leaves json null
            // and leads to the failure toast rather than no toast.
            json = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 200 && json != null) {
            boolean data = json.optBoolean("data");
            if (data) {
                ToastUtils.showToast(bar.getContext(), HotFixHandler.getString(R.string.unisdk_toast_operate_success));
                
            } else {
                ToastUtils.showToast(bar.getContext(), Utils.buildErrorMessage(code, HotFixHandler.getString(R.string.unisdk_toast_operate_fail)));
            }
        } else {
            ToastUtils.showToast(bar.getContext(), Utils.buildErrorMessage(code, HotFixHandler.getString(R.string.unisdk_toast_operate_fail)));
        }
        // Returns false for every reply.
        return false;
    }
}
