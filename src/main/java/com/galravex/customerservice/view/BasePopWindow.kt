/*
 * Base PopupWindow for the customer service web popups, set up full screen and focusable, and
 * resizing for the soft keyboard. It also carries a bridge class whose @JavascriptInterface
 * methods page script can call once the bridge is registered on a WebView under jsObjectName. The
 * bridge passes page events to SDKCustomerServiceManager's callback and cached URL state. It also
 * calls two hooks, setScreenOrientationPortrait and onHandlePageTitle, which do nothing here
 * unless a subclass overrides them.
 */
package com.galravex.customerservice.view

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.PopupWindow
import com.galravex.customerservice.R
import com.galravex.customerservice.SDKCustomerServiceManager

abstract class BasePopWindow : PopupWindow() {

    // 缓存Jsj接口名称
    val jsObjectName = "SDKCustomerServiceJS"

    var currentShowUrl: String? = null

    init {
        isClippingEnabled = true
        // initPopupWindow is open and called from the constructor, so a subclass override runs
        // before that subclass's own property initializers.
        initPopupWindow()
    }

    open fun onHandlePageTitle() {

    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    open fun setScreenOrientationPortrait() {

    }

    open fun initPopupWindow() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        animationStyle = R.style.popPushBottomStyle
        // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the window take keyboard input and shrink
        // above the keyboard.
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    inner class SDKCustomerServiceJSObject {

        /**
         * Android calls these bridge methods on a WebView background thread, not the main thread.
         */
        @JavascriptInterface
        fun setPortraitScreen() {
            setScreenOrientationPortrait()
        }

        @JavascriptInterface
        fun autoFinallySession() {
            // Cached URLs are cleared before the host is notified, and no popup's
            // stopCurrentSession is called on this path.
            SDKCustomerServiceManager.clearLoadCacheUrl()
            SDKCustomerServiceManager.newMsgCallback?.sessionStopNotify()
        }

        @JavascriptInterface
        fun notifyForNewMsg(msgJson: String) {
            SDKCustomerServiceManager.newMsgCallback?.onHandleNewMsg(msgJson)
        }

        @JavascriptInterface
        fun getUnreadMessageNum(num: Int) {
            SDKCustomerServiceManager.newMsgCallback?.unReadMessageNum(num)
        }

        @JavascriptInterface
        fun enterCustomerServiceChat(chatUrl: String) {
            // The title hook runs before the chat URL is cached.
            onHandlePageTitle()
            SDKCustomerServiceManager.setChatCacheUrl(chatUrl)
        }

        /**
         * 获取当前JSJ是否是游戏内客户端
         * @return Int 1 是，0 否
         */
        @JavascriptInterface
        fun isGameClient(): Int {
            return if (SDKCustomerServiceManager.isGameClient) 1 else 0
        }
    }

}
