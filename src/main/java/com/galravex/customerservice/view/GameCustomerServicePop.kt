/*
 * Hosts the in-game customer service web page in a full-height popup pinned to the left edge of
 * the host activity. showPopWindow binds the activity, loads the URL only when it differs from the
 * last one shown, and displays the popup. The stop-session button opens a confirmation dialog, and
 * a yes answer runs the page's finallySession script, clears the manager's cached URL and closes
 * the popup. On dismiss, an activity left in portrait is switched back to sensor landscape and
 * that state is recorded in SDKConstant. Activity results are passed on to the web view.
 */
package com.galravex.customerservice.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.res.Resources
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.ImageView
import android.widget.PopupWindow.INPUT_METHOD_NEEDED
import android.widget.TextView
import com.galravex.customerservice.R
import com.galravex.customerservice.SDKCustomerServiceManager
import com.galravex.lib.constant.SDKConstant

class GameCustomerServicePop(
        var mContext: Context
) : BasePopWindow(), View.OnClickListener {

    /**
     * Set by showPopWindow; the dismiss listener and the stop-session handler both act on this
     * activity.
     */
    private var currentActivity: Activity? = null

    private var currentIsFullScreen = false

    private lateinit var backIcon: ImageView

    private lateinit var stopSessionTv: TextView

    private lateinit var mWebView: CustomerServiceWebView


    init {
        initView()
    }

    private fun initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.sdk_pop_customer_service_game, null)

        stopSessionTv = contentView.findViewById(R.id.stopSessionTv)
        stopSessionTv.setOnClickListener(this)

        backIcon = contentView.findViewById(R.id.backIcon)
        backIcon.setOnClickListener(this)

        mWebView = contentView.findViewById(R.id.customerServiceWeb)

        // Exposes an SDKCustomerServiceJSObject to the page's scripts under jsObjectName.
        mWebView.addJavascriptInterface(SDKCustomerServiceJSObject(), jsObjectName)


        // Only a portrait activity is changed here, so closing over a landscape game leaves its
        // orientation as it was.
        setOnDismissListener {
            currentActivity!!.apply {
                if (requestedOrientation == SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE // 横屏

                    SDKConstant.setGameCustomerServiceCurrentPortrait(false)  //记录当前非竖屏
                }
            }
        }
    }


    override fun initPopupWindow() {
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // Width comes from the display height, so on a 2340x1080 landscape screen the popup is
        // 1080 px wide.
        width = Resources.getSystem().displayMetrics.heightPixels
        isFocusable = true
        animationStyle = R.style.popPushLeftStyle
        // Allows the soft keyboard with the popup focused and resizes the content to fit above the
        // keyboard.
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = SOFT_INPUT_ADJUST_RESIZE
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.stopSessionTv -> {

                onHandleStopSession(currentActivity, mWebView)
            }

            R.id.backIcon -> {
                dismiss()
            }

            R.id.topBgView -> {
                dismiss()
            }
        }
    }

    /**
     * The host activity must pass its onActivityResult arguments here so the web view can handle
     * results it requested.
     */
    fun onHandleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        mWebView.onHandleActivityResult(requestCode, resultCode, data)
    }

    /**
     * The mWebView parameter shadows the field of the same name, so the script runs on whichever
     * view the caller passes.
     */
    fun onHandleStopSession(activity: Activity?, mWebView: CustomerServiceWebView) {

        activity?.also {

            val customerServiceDialogHolder = CustomerServiceDialogHolder(it)
            customerServiceDialogHolder.dialogHolderCallback = object : CustomerServiceDialogHolder.DialogHolderCallback {
                override fun onHandleCallback(isClickYes: Boolean) {
                    // A no answer does nothing and the popup stays open.
                    if (isClickYes) {
                        // The script runs before the cache is cleared and the popup is closed, so
                        // the page can end the session while it is still loaded.
                        mWebView.evaluateJavascript("javascript:finallySession()", null)

                        SDKCustomerServiceManager.clearLoadCacheUrl()

                        dismiss()
                    }
                }
            }

            val stopSessionDesc = it.getString(R.string.xqhy_cs_stopSessionDesc)

            customerServiceDialogHolder.show(stopSessionDesc)

        }

    }

    /**
     * Switches the activity to portrait, then shows the popup again through the manager with the
     * last URL, so showPopWindow must have run first.
     */
    override fun setScreenOrientationPortrait() {

        // 设置竖屏
        SDKCustomerServiceManager.setScreenOrientation(0, mContext as Activity)

        currentActivity?.also {

            SDKCustomerServiceManager.showCustomerServicePop(it, currentShowUrl!!)

            Log.d("SDKConfigure", "setScreenOrientationPortrait")
        }
    }

    fun showPopWindow(activity: Activity, customerServiceUrl: String) {

        // Calls made while the popup is showing are ignored, so neither the activity nor the page
        // is replaced.
        if (!isShowing) {

            currentActivity = activity

            mWebView.mContext = activity

            // Reopening with the same URL skips the reload and keeps the page's current state.
            if (currentShowUrl != customerServiceUrl) {
                mWebView.loadUrl(customerServiceUrl)

                Log.d("SDKConfigure", "showCustomerServicePop loadUrl:${customerServiceUrl}")
            }

            showAtLocation(activity.window.decorView, Gravity.LEFT, 0, 0)

            // Stored after showing, so the next call can compare against this URL.
            currentShowUrl = customerServiceUrl
        }
    }

    fun stopCurrentSession() {
        mWebView.evaluateJavascript("javascript:finallySession()", null)
    }
}
