/*
 * Shows a bottom-anchored popup that hosts the customer-service web page, either full screen or
 * half screen. Showing the popup loads the URL only when it differs from the last one shown, then
 * sends any extra string to the page. Ending a session asks for confirmation first, then tells the
 * page to finish the session, clears the cached URL and closes the popup. The activity passed to
 * the show call is kept, and the stop-session button uses it for the dialog.
 */
package com.galravex.customerservice.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galravex.customerservice.R
import com.galravex.customerservice.SDKCustomerServiceManager

/**
 * mContext is used only to inflate the layout during construction, so every lateinit view exists
 * before any other method can run.
 */
class CustomerServicePop(var mContext: Context) : BasePopWindow(), View.OnClickListener {
    //当前弹窗是否全屏展示
    private var currentIsFullScreen = false

    //目前的页面Activity
    private var currentActivity: Activity? = null

    private lateinit var stopSessionTv: TextView
    private lateinit var backIcon: ImageView
    private lateinit var topBgView: View
    private lateinit var popTitleLayout: RelativeLayout
    private lateinit var mWebView: CustomerServiceWebView

    init {
        initView()
    }


    private fun initView() {
        val mPopView = LayoutInflater.from(mContext)
            .inflate(R.layout.sdk_pop_customer_service, null)
        setContentView(mPopView)

        popTitleLayout = contentView.findViewById(R.id.popTitleLayout)
        stopSessionTv = contentView.findViewById(R.id.stopSessionTv)
        stopSessionTv.setOnClickListener(this)

        backIcon = contentView.findViewById(R.id.backIcon)
        backIcon.setOnClickListener(this)

        topBgView = contentView.findViewById(R.id.topBgView)
        topBgView.setOnClickListener(this)

        mWebView = contentView.findViewById(R.id.customerServiceWeb)
        // Registers the JS bridge object so the loaded page can call back into native code under
        // that name.
        mWebView.addJavascriptInterface(SDKCustomerServiceJSObject(), jsObjectName)
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id does nothing. topBgView is visible only in half-screen
        // mode, so tapping above the sheet closes it.
        when (v?.id) {
            R.id.stopSessionTv -> {
                // currentActivity stays null until the first showPopWindow call, so a click before
                // then shows no dialog.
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
     * Passes activity results to the web view unchanged; nothing else in this class routes them
     * there.
     */
    fun onHandleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mWebView.onHandleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理结束会话的点击
     */
    fun onHandleStopSession(activity: Activity?, mWebView: CustomerServiceWebView) {
        //建议外面检查调用是否在主线程中
        activity?.let { currentActivity ->
            val mDialogHolder = CustomerServiceDialogHolder(currentActivity)
            // Only a confirmed answer acts; cancelling leaves the session and the popup open.
            mDialogHolder.dialogHolderCallback = (object : CustomerServiceDialogHolder.DialogHolderCallback {
                override fun onHandleCallback(confirm: Boolean) {
                    if (confirm) {
                        //确定结束对话
                        mWebView.evaluateJavascript("javascript:finallySession()", null)
                        //清除缓存中当前链接
                        SDKCustomerServiceManager.clearLoadCacheUrl()
                        // The script runs and the cached URL is cleared before dismissing, so the
                        // next show reloads the page.
                        dismiss()
                    }
                }
            })
            mDialogHolder.show(activity.getString(R.string.xqhy_cs_stopSessionDesc))
        }
    }

    fun showPopWindow(activity: Activity, customerServiceUrl: String, currentIsFullScreen: Boolean = true, extraString: String? = null) {
        // While the popup is showing, the whole call is ignored, including a new URL or style.
        if (!isShowing) {
            currentActivity = activity
            mWebView.mContext = activity
            //判断当前打开的页面是否变化
            val changeUrl = currentShowUrl != customerServiceUrl

            // Showing the same URL again skips the reload and keeps the page's current state.
            if (changeUrl) {
                //页面变化时重新加载
                mWebView.loadUrl(customerServiceUrl)
                Log.d("SDKConfigure", "showCustomerServicePop loadUrl:$customerServiceUrl")
            }
            //传递额外字符串给H5 并告知当前是否是页面更新
            if (!extraString.isNullOrEmpty()) {
                // changeUrl tells the page whether it was just reloaded or is being reused.
                mWebView.passExtraStringToH5(extraString, changeUrl)
            }
            // Both styles anchor at the bottom of the activity's decor view. Only the back icon,
            // the backdrop and the title background differ.
            if (currentIsFullScreen) {
                backIcon.visibility = View.VISIBLE
                topBgView.visibility = View.GONE

                popTitleLayout.setBackgroundResource(R.color.xqhy_white)
                this.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
            } else {
                //半屏样式
                backIcon.visibility = View.GONE
                topBgView.visibility = View.VISIBLE

                popTitleLayout.setBackgroundResource(R.drawable.shape_bg_white_top_corners10)
                this.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
            }
            //记录当前是否全屏以及当前展示页面的url
            this.currentIsFullScreen = currentIsFullScreen
            // Stored after showing so the next call compares against it. Dismissing does not reset
            // it here.
            this.currentShowUrl = customerServiceUrl
        }
    }

    /**
     * 结束当前的session
     */
    fun stopCurrentSession() {
        // Unlike onHandleStopSession, this asks for no confirmation, keeps the cached URL and
        // leaves the popup open.
        mWebView.evaluateJavascript("javascript:finallySession()", null)
    }

}
