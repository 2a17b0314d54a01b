package com.sq.sdk.cloudgame.ui.help;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;

/**
 * Result of cancelling a device's changed location: on success the device is back at its own
 * area (status NONE); a failure is shown.
 */
public class CancelLocationListener implements ICloudSdkListener {
    public final ModifyAreaHelper helper;

    public CancelLocationListener(ModifyAreaHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onMessage(int code, String msg) {
        // Only 200 counts as success; the status turns NONE through postStatusChange.
        if (code == 200) {
            helper.postStatusChange(ModifyAreaHelper.MLS.NONE);
            return true;
        }
        // Any other code is logged with the reply and shown as a failed modify.
        Log.w("ModifyAreaHelper", "cancelDeviceLocation failed, code=" + code + ", msg=" + msg);
        ToastUtils.showToast(helper.context, R.string.unisdk_toast_modify_area_modify_fail);
        return false;
    }
}
