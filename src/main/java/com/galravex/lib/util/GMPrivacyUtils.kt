/*
 * Fetches privacy-protocol settings by building a PrivacyRequest, registering a callback and
 * posting it. On success, each field of the returned PrivacyBean that passes the empty-string
 * check is copied into its matching shared HttpConstant setting. On failure, only a log line is
 * written and those settings are left as they were.
 */
package com.galravex.lib.util

import android.util.Log
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.privacy.PrivacyBean
import com.galravex.lib.privacy.PrivacyRequest

internal object GMPrivacyUtils {

    /**
     * 获取隐私协议信息
     */
    fun getPrivacyInfo() {
        Log.v("SDKConfigure", "隐私协议请求--------")
        val privacyRequest = PrivacyRequest()
        privacyRequest.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<PrivacyBean>>() {
            override fun onRequestSuccess(bean: ResponseBean<PrivacyBean>?) {
                Log.v("SDKConfigure", "隐私协议请求成功")
                val protocol = bean?.data?.protocol
                // A null field also passes this check, because a nullable equals against "" is
                // false when the receiver is null, so null replaces the stored value; only an
                // exact empty string keeps the previous setting.
                if (!protocol.equals("")) {
                    HttpConstant.protocol = protocol
                }
                val shareList = bean?.data?.share_list
                if (!shareList.equals("")) {
                    HttpConstant.SDK_SHARE_LIST = shareList
                }
                val registerAgree = bean?.data?.register_agree
                if (!registerAgree.equals("")) {
                    HttpConstant.SDK_RESIGN_PRIVACY = registerAgree
                }
                val childrenPrivacy = bean?.data?.children_privacy
                if (!childrenPrivacy.equals("")) {
                    HttpConstant.SDK_CHILDREN_PRIVACY = childrenPrivacy
                }
                val privacyAgree = bean?.data?.privacy_agree
                if (!privacyAgree.equals("")) {
                    HttpConstant.SDK_USER_PRIVACY = privacyAgree
                }
            }

            override fun onRequestDefeat(bean: ResponseBean<*>?) {
                Log.v("SDKConfigure", "隐私协议请求失败")
            }
        })
        // Sending comes after the callback is set, so the response is handled by the callback
        // above.
        privacyRequest.sendPostRequest()
    }
}
