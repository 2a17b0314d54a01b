/*
 * Shows a message-list web page in a bottom-anchored popup whose page can open into a session
 * view. onHandlePageTitle marks the session view, switches the title to the online label and shows
 * the stop-session button. Both the back icon and the back key go through onHandleGoBack, which
 * steps from the session view back to the list when the web view has history and otherwise closes.
 * dismiss checks its caller on the stack to tell a back-key press from other closes, and
 * dismissSelf always closes. A confirmed stop-session ends the session in the page and returns to
 * the list.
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
import android.widget.TextView
import com.galravex.customerservice.R
import com.galravex.customerservice.SDKCustomerServiceManager

class MessageListPop(
	var mContext: Context
) : BasePopWindow(), View.OnClickListener {

	private lateinit var backIcon: ImageView

	private lateinit var messageListTitle: TextView

	private lateinit var stopSessionTv: TextView

	private lateinit var mWebView: CustomerServiceWebView

	private var currentActivity: Activity? = null

	/**
	 * Set true by onHandlePageTitle and reset only when onHandleGoBack navigates back.
	 */
	private var currentIsSessionPage = false

	init {
		initView()
	}

	private fun initView() {

		contentView = LayoutInflater.from(mContext).inflate(R.layout.sdk_pop_message_list, null)

		backIcon = contentView.findViewById(R.id.backIcon)
		backIcon.setOnClickListener(this)

		messageListTitle = contentView.findViewById(R.id.messageListTitle)

		stopSessionTv = contentView.findViewById<TextView>(R.id.stopSessionTv)
			.also {
				it.setOnClickListener(this)
			}

		mWebView = contentView.findViewById(R.id.messageListWeb)

		mWebView.addJavascriptInterface(SDKCustomerServiceJSObject(), jsObjectName)

	}

	/**
	 * On the session view with history, it goes back one page, restores the list title, hides the
	 * stop button and stays open; in every other case it closes.
	 */
	internal fun onHandleGoBack() {

		if (currentIsSessionPage) {
			if (mWebView.canGoBack()) {
				mWebView.goBack()
				messageListTitle.text = currentActivity?.getString(R.string.xqhy_cs_msgList)
				stopSessionTv.visibility = View.GONE

				currentIsSessionPage = false

				return
			}
		}

		dismissSelf()

	}

	override fun dismiss() {

		// A dismiss triggered by the back key navigates back inside the web page first
		val stackTrace = Exception().stackTrace

		// Entry 0 is this method and entry 1 is its caller, so a call from dispatchKeyEvent (the
		// back key) navigates instead of closing.
		if (stackTrace.size >= 2 && "dispatchKeyEvent" == stackTrace[1].methodName) {

			onHandleGoBack()

		} else {

			dismissSelf()
		}
	}

	/**
	 * Closes without the back-key check, for paths that must really close the popup.
	 */
	fun dismissSelf() {
		super.dismiss()
	}


	override fun onClick(v: View?) {

		when (v?.id) {

			R.id.backIcon -> {

				onHandleGoBack()
			}

			R.id.stopSessionTv -> {

				onHandleStopSession(currentActivity, mWebView)
			}
		}
	}


	fun onHandleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

		mWebView.onHandleActivityResult(requestCode, resultCode, data)
	}

	/**
	 * Changes nothing when no activity is bound yet.
	 */
	override fun onHandlePageTitle() {

		currentActivity?.apply {
			currentIsSessionPage = true

			messageListTitle.text = getString(R.string.xqhy_cs_online)

			stopSessionTv.visibility = View.VISIBLE
		}
	}

	fun onHandleStopSession(activity: Activity?, mWebView: CustomerServiceWebView) {

		activity?.also {

			val customerServiceDialogHolder = CustomerServiceDialogHolder(it)
			customerServiceDialogHolder.dialogHolderCallback = object : CustomerServiceDialogHolder.DialogHolderCallback {
				override fun onHandleCallback(isClickYes: Boolean) {
					if (isClickYes) {
						mWebView.evaluateJavascript("javascript:finallySession()", null)

						SDKCustomerServiceManager.clearLoadCacheUrl()

						// After the session ends, the popup returns to the list instead of
						// closing.
						onHandleGoBack()
					}
				}
			}

			val stopSessionDesc = it.getString(R.string.xqhy_cs_stopSessionDesc)

			customerServiceDialogHolder.show(stopSessionDesc)

		}

	}


	fun showPopWindow(activity: Activity, messageListUrl: String) {

		// While the popup is showing, calls are ignored.
		if (!isShowing) {

			mWebView.mContext = activity

			if (currentShowUrl != messageListUrl) {
				// History and the in-memory cache are cleared before a new URL loads, so going
				// back cannot reach a page from the previous list; clearCache(false) keeps disk
				// files.
				mWebView.clearHistory()
				mWebView.clearCache(false)

				mWebView.loadUrl(messageListUrl)

				Log.d("SDKConfigure", "showMsgListPop loadUrl:${messageListUrl}")
			}

			showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)

			// Bound only after showing, so onHandlePageTitle does nothing until the popup has been
			// opened.
			currentActivity = activity

			currentShowUrl = messageListUrl

		}

	}

}
