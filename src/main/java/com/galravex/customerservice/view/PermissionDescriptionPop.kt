/*
 * Shows a title and a body text in a non-focusable popup at the top centre of the activity, for
 * example to explain a permission request. initPopupWindow sizes it to the screen width minus 20
 * dp with a height that wraps its content, and showPopWindow fills in both texts only when the
 * popup is not already showing.
 */
package com.galravex.customerservice.view

import android.app.Activity
import android.content.res.Resources
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galravex.customerservice.R
import com.galravex.lib.util.deviceutils.GMSizeUtils

class PermissionDescriptionPop(
        var mContext: Activity
) : BasePopWindow(), View.OnClickListener {

    private lateinit var popTitleTv: TextView

    private lateinit var popContentTv: TextView

    init {
        initView()
    }

    private fun initView() {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.sdk_pop_permission_des, null)

        popTitleTv = contentView.findViewById(R.id.popTitleTv)

        popContentTv = contentView.findViewById(R.id.popContentTv)

    }


    override fun initPopupWindow() {

        // If dp2px(20F) gives 60 px on a 1080 px wide screen, the popup is 1020 px wide.
        width = Resources.getSystem().displayMetrics.widthPixels - GMSizeUtils.dp2px(20F)

        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Because the popup is not focusable, the activity window below keeps key and input focus.
        isFocusable = false

        animationStyle = R.style.popPushUpStyle
    }


    /**
     * No view in this popup registers a click listener, so this has no cases.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
        }
    }


    fun showPopWindow(titleStr: String, contentStr: String) {

        // A call made while the popup is showing leaves the old texts in place.
        if (!isShowing) {

            popTitleTv.text = titleStr

            popContentTv.text = contentStr

            showAtLocation(mContext.window.decorView, Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, 0)
        }
    }

}
