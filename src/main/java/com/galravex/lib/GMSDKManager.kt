/*
 * Gates SDK startup on privacy consent and a one-time permission prompt, with both flags kept in
 * preferences through GMSPUtils. initPrivacy and requestSDKPermission store the caller's callback
 * in a shared field, then either launch a dialog activity or call the callback at once. The
 * onHandle methods pass later results to whichever callback was stored last.
 */
package com.galravex.lib

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.galravex.lib.privacy.PrivacyConstant
import com.galravex.lib.privacy.view.PermissionDialogActivity
import com.galravex.lib.privacy.view.PrivacyDialogActivity
import com.galravex.lib.util.deviceutils.GMSPUtils
import com.galravex.lib.util.log.GMLogUtils

object GMSDKManager {

    /**
     * Only the latest callback is kept, so a second initPrivacy call redirects all later agree and
     * refuse results to the new caller.
     */
    var privacyCallback: PrivacyCallback? = null
    var permissionCallback: PermissionCallback?=null

    fun initPrivacy(context: Activity, callBack: PrivacyCallback) {
        privacyCallback = callBack
        // Consent counts only when the stored value is exactly "1"; a missing or different value
        // shows the dialog.
        val isAgree =
            "1" == GMSPUtils.getInstance(context).getString(PrivacyConstant.SP_PRIVACY_KEY)
        if (!isAgree) {
            context.startActivity(Intent(context, PrivacyDialogActivity::class.java))
            // Returning here means agreePrivacy is not called until a result comes back through
            // onHandlePrivacyAgree.
            return
        }
        privacyCallback?.agreePrivacy()
        GMLogUtils.writeLog("initPrivacy:agree")
        GMLogUtils.sdkLog("initPrivacy:agree")
    }

    fun onHandlePrivacyAgree(context: Activity) {
        Log.d("SDKConfigure", "隐私协议同意")
        privacyCallback?.agreePrivacy()
    }

    fun onHandlePrivacyRefuse() {
        Log.d("SDKConfigure", "隐私协议拒绝")
        privacyCallback?.refusePrivacy()
    }

    /****隐私协议回调****/
    interface PrivacyCallback {
        /**
         * 隐私协议回调
         */
        fun agreePrivacy()

        fun refusePrivacy()
    }

    fun onHandleAfterRequestPermission() {
        Log.d("SDKConfigure", "权限请求结束")
        permissionCallback?.afterRequestPermission()
    }

    /****权限回调****/
    interface PermissionCallback {
        /**
         * 权限回调
         */
        fun afterRequestPermission()
    }

    fun requestSDKPermission(context: Activity, callBack: PermissionCallback) {
        GMLogUtils.writeLog("requestSDKPermission")
        GMLogUtils.sdkLog("requestSDKPermission")
        permissionCallback = callBack
        val isRequest =
            "1" == GMSPUtils.getInstance(context).getString(PrivacyConstant.SP_PERMISSION_KEY)
        if (!isRequest) {
            context.startActivity(Intent(context, PermissionDialogActivity::class.java))
            // Passing 0 for both animations turns off the transition for the dialog activity.
            context.overridePendingTransition(0, 0)
            // The flag is written when the dialog is launched, not when it finishes, so every
            // later call skips straight to afterRequestPermission.
            GMSPUtils.getInstance(context)
                .put(PrivacyConstant.SP_PERMISSION_KEY, "1")
        } else {
            permissionCallback?.afterRequestPermission()
        }
    }

}
