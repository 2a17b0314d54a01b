/*
 * Handles the storage permission result for file inputs that do not ask for capture. Denial closes
 * the explanation popup, answers the pending upload callback with null and shows a settings toast
 * on permanent denial. Grant closes the popup and launches the page's chooser intent through the
 * hosting Activity with FILE_REQUEST_CODE. The result then comes back through the web view's
 * onHandleActivityResult.
 */
package com.galravex.customerservice.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebChromeClient

import com.galravex.lib.util.GMToastUtils

import g6.PermissionRequester

internal class StoragePermissionCallback(
    private val webView: CustomerServiceWebView,
    private val fileChooserParams: WebChromeClient.FileChooserParams?
) : PermissionRequester.Callback {
    override fun onDenied(permanentlyDenied: Boolean) {
        webView.permissionDescriptionPop?.dismiss()
        webView.permissionDescriptionPop = null
        //取消上传回调
        webView.uploadMessage?.onReceiveValue(null)
        webView.uploadMessage = null

        if (permanentlyDenied) {
            GMToastUtils.showLength("请到app权限设置中开启存储权限")
        }
    }

    override fun onGranted() {
        webView.permissionDescriptionPop?.dismiss()
        webView.permissionDescriptionPop = null
        //	创建选择文件的Intent
        val intent: Intent? = fileChooserParams?.createIntent()
        if (intent != null) {
            try {
                //  打开手机文件夹图片选择器
                webView.mContext?.startActivityForResult(intent, webView.FILE_REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                // Clearing the field makes onHandleActivityResult ignore any later result for this
                // request.
                webView.uploadMessage = null
            }
        }
    }
}
