/*
 * Holds one process-wide set of customer service popups and routes host calls to them. There is a
 * plain chat popup, a game chat popup and a message list popup. isGameClient decides which of the
 * two chat popups each chat method targets, and the message list popup is built in either mode.
 * The popup fields start null and every call uses safe calls, so show, dismiss and result calls
 * made before init or resetPopView do nothing and the showing checks return false. Activity and
 * permission results from the host activity are passed in here, and the cached page URLs on the
 * popups are set by setChatCacheUrl and cleared when a session stops.
 */
package com.galravex.customerservice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import com.galravex.customerservice.callback.NewMsgCallback
import com.galravex.customerservice.view.CustomerServicePop
import com.galravex.customerservice.view.GameCustomerServicePop
import com.galravex.customerservice.view.MessageListPop
import com.galravex.lib.constant.SDKConstant
import g6.PermissionRequests

@SuppressLint("StaticFieldLeak")
object SDKCustomerServiceManager {

    private var mCustomerServicePop: CustomerServicePop? = null

    private var mMessageListPop: MessageListPop? = null

    private var mGameCustomerServicePop: GameCustomerServicePop? = null

    // 判断当前是不是游戏界面
    var isGameClient = false

    var newMsgCallback: NewMsgCallback? = null

    /**
     * Builds only the chat popup for the given mode and leaves the other chat field as it was,
     * unlike resetPopView, which nulls all three first; the flag is stored last, after the popups
     * exist.
     */
    fun init(context: Context, newMsgCallback: NewMsgCallback?, isGameClient: Boolean = false) {
        if (isGameClient) {
            mGameCustomerServicePop = GameCustomerServicePop(context)
        } else {
            mCustomerServicePop = CustomerServicePop(context)
        }

        mMessageListPop = MessageListPop(context)
        this.newMsgCallback = newMsgCallback
        this.isGameClient = isGameClient
        Log.d("SDKConfigure", "SDKCustomerServiceManager init end")
    }

    /**
     * Reuses the mode stored by init rather than taking one, so it rebuilds the same kind of chat
     * popup on the new context.
     */
    fun resetPopView(context: Context) {
        mCustomerServicePop = null
        mMessageListPop = null
        mGameCustomerServicePop = null

        if (isGameClient) {
            mGameCustomerServicePop = GameCustomerServicePop(context)
        } else {
            mCustomerServicePop = CustomerServicePop(context)
        }
        mMessageListPop = MessageListPop(context)
    }

    fun showCustomerServicePop(activity: Activity, customerServiceUrl: String, isDimBg: Boolean = true) {
        // Forwards with a null extraString.
        return showCustomerServicePop(activity, customerServiceUrl, null, isDimBg)
    }

    fun showCustomerServicePop(
        activity: Activity,
        customerServiceUrl: String,
        extraString: String?,
        isDimBg: Boolean = true
    ) {
        // The game popup receives only the activity and URL, so isDimBg and extraString take
        // effect only in the non-game mode.
        if (isGameClient) {
            mGameCustomerServicePop?.showPopWindow(activity, customerServiceUrl)
        } else {
            mCustomerServicePop?.showPopWindow(activity, customerServiceUrl, isDimBg, extraString)
        }
        Log.d("SDKConfigure", "showCustomerServicePop $customerServiceUrl extraString:$extraString")
    }

    // 横屏显示客服面板
    fun showGameCustomerServicePop(activity: Activity, customerServiceUrl: String) {
        // Passing 1 selects sensor landscape and records non-portrait in SDKConstant before the
        // popup for the current mode is shown.
        setScreenOrientation(1, activity)
        showCustomerServicePop(activity, customerServiceUrl)
    }

    fun dismissCustomerServicePop() {
        if (isGameClient) {
            mGameCustomerServicePop?.dismiss()
        } else {
            mCustomerServicePop?.dismiss()
        }
    }

    fun showMsgListPop(activity: Activity, msgListUrl: String) {
        mMessageListPop?.showPopWindow(activity, msgListUrl)
        Log.d("SDKConfigure", "showMsgListPop $msgListUrl")
    }

    fun dismissMsgListPop() {
        // The list popup is closed through dismissSelf, not dismiss.
        mMessageListPop?.dismissSelf()
    }

    fun stopCurrentSession() {
        if (isGameClient) {
            mGameCustomerServicePop?.stopCurrentSession()
        } else {
            mCustomerServicePop?.stopCurrentSession()
        }
        Log.d("SDKConfigure", "stopCurrentSession")
        // Runs after the stop call and empties the cached URL on all three popups, the message
        // list included.
        clearLoadCacheUrl()

    }

    /**
     * Returns false when the popup for the current mode has not been built.
     */
    fun customerServicePopIsShowing(): Boolean {
        return if (isGameClient) {
            mGameCustomerServicePop?.isShowing == true
        } else {
            mCustomerServicePop?.isShowing == true
        }
    }

    fun messageListPopIsShowing(): Boolean {
        return mMessageListPop?.isShowing == true
    }

    fun onHandleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The chat popup takes priority; when neither popup is showing, the result is dropped.
        if (customerServicePopIsShowing()) {
            if (isGameClient) {
                mGameCustomerServicePop?.onHandleActivityResult(requestCode, resultCode, data)
            } else {
                mCustomerServicePop?.onHandleActivityResult(requestCode, resultCode, data)
            }

        } else if (messageListPopIsShowing()) {
            mMessageListPop?.onHandleActivityResult(requestCode, resultCode, data)
        }
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val requests = PermissionRequests.requests
        // requestCode is used as an index into the pending request list; a code at or past its
        // size is ignored and leaves the list unchanged.
        if (requestCode < requests.size) {
            val request = requests[requestCode]
            // An empty grantResults array, as from an interrupted request, counts as denied.
            val result = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            // For example grantResults [GRANTED, DENIED] gives result false and takes the denied
            // path.
            if (!result) {
                // If no permission still warrants a rationale, onDenied gets true, meaning the
                // user has presumably chosen not to be asked again; an interrupted request gets false.
                val mayAskAgain = permissions.isEmpty() || permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
                request.callback?.onDenied(!mayAskAgain)
            } else {
                request.callback?.onGranted()
            }
            // The entry is removed once its callback has run, whether access was granted or
            // denied.
            requests.removeAt(requestCode);
        }
    }


    // 0 switches to portrait, any other value to landscape
    internal fun setScreenOrientation(orientation: Int, mContext: Activity) {
        if (orientation == 0) {
            mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            SDKConstant.setGameCustomerServiceCurrentPortrait(true)
        } else {
            // SENSOR_LANDSCAPE lets either landscape direction follow the device sensor.
            mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            SDKConstant.setGameCustomerServiceCurrentPortrait(false)
        }
    }

    internal fun clearLoadCacheUrl() {
        // Sets the fields to an empty string rather than null.
        mCustomerServicePop?.currentShowUrl = ""
        mMessageListPop?.currentShowUrl = ""
        mGameCustomerServicePop?.currentShowUrl = ""
    }

    /**
     * Only the chat popup for the current mode gets the URL, and the list popup is left untouched;
     * the JS bridge's enterCustomerServiceChat calls this.
     */
    internal fun setChatCacheUrl(chatUrl: String) {
        if (isGameClient) {
            mGameCustomerServicePop?.currentShowUrl = chatUrl
        } else {
            mCustomerServicePop?.currentShowUrl = chatUrl
        }
    }
}
