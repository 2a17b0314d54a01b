/*
 * Handles the result of the camera permission request that the web view starts for capture-enabled
 * file inputs. On denial it closes the permission explanation popup and answers the page's pending
 * upload callback with null. On grant it closes the popup and picks a capture kind from the page's
 * accept types. It then stores a timestamp-named target file in the web view's photoFile and asks
 * the web view to start the camera. photoFile has to be set before startCamera, because the web
 * view's uri getter and its result handler both read it.
 */
package com.galravex.customerservice.view

import android.os.Environment

import android.webkit.WebChromeClient

import com.galravex.lib.util.GMToastUtils

import g6.PermissionRequester

import java.io.File

internal class CameraPermissionCallback(
    private val webView: CustomerServiceWebView,
    private val fileChooserParams: WebChromeClient.FileChooserParams?
) : PermissionRequester.Callback {

    override fun onDenied(permanentlyDenied: Boolean) {
        webView.apply {
            permissionDescriptionPop?.dismiss()
            permissionDescriptionPop = null
            // Answering with null completes the chooser with no files, and clearing the field
            // keeps later result handling from answering the same callback a second time.
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
        // permanentlyDenied is the flag passed to onDenied. When it is true, a toast points the user to the
        // app's permission settings.
        if (permanentlyDenied) {
            GMToastUtils.showLength("请到app权限设置中开启相机权限")
        }
    }

    override fun onGranted() {
        webView.permissionDescriptionPop?.dismiss()
        webView.permissionDescriptionPop = null
        //判断调取影像或者录制规则
        fileChooserParams!!.acceptTypes.firstOrNull { it.contains("video") || it.contains("image") }?.let {
            if (it.contains("video")) {
                // The file name is the current time in milliseconds plus .mp4, placed under the
                // movies cache location that getSelfCachePath returns.
                webView.apply {
                    //生成存放文件路径
                    photoFile = File(
                        getSelfCachePath(
                            mContext!!.applicationContext,
                            Environment.DIRECTORY_MOVIES,
                        ) + System.currentTimeMillis() + ".mp4"
                    )
                }
                // false makes startCamera use ACTION_VIDEO_CAPTURE with VIDEO_REQUEST_CODE.
                webView.startCamera(false)
            } else if (it.contains("image")) {
                webView.apply {
                    //生成存放文件路径
                    photoFile = File(
                        getSelfCachePath(
                            mContext!!.applicationContext,
                            Environment.DIRECTORY_PICTURES,
                        ) + System.currentTimeMillis() + ".jpg"
                    )
                }
                // true selects ACTION_IMAGE_CAPTURE with IMAGE_REQUEST_CODE, writing into the .jpg
                // file just created.
                webView.startCamera(true)
            }
        }
    }

}
