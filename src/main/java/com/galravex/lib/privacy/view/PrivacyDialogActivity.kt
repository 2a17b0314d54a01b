/*
 * An activity whose layout is built in code: a vertical list with the non-empty privacy texts from
 * HttpConstant and two buttons. Agree stores "1" under PrivacyConstant.SP_PRIVACY_KEY, then calls
 * GMSDKManager.onHandlePrivacyAgree, so the flag is saved before the manager runs. Refuse calls
 * onHandlePrivacyRefuse and stores nothing. Both buttons then finish the activity.
 */
package com.galravex.lib.privacy.view

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.galravex.lib.GMSDKManager
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.privacy.PrivacyConstant
import com.galravex.lib.util.deviceutils.GMSPUtils

/** Asks the user to agree to the privacy terms; the answer goes to GMSDKManager. */
class PrivacyDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        layout.addView(TextView(this).apply {
            // Empty strings are filtered out so no blank lines appear; when all three are empty
            // the text is empty.
            text = listOf(HttpConstant.SDK_USER_PRIVACY, HttpConstant.SDK_CHILDREN_PRIVACY, HttpConstant.SDK_SHARE_LIST)
                .filter { it.isNotEmpty() }.joinToString("\n")
        })
        layout.addView(Button(this).apply {
            // The labels are fixed strings, not resources.
            text = "同意"
            setOnClickListener {
                // Written before the manager call, so code run by onHandlePrivacyAgree already
                // sees the agreement.
                GMSPUtils.getInstance(this@PrivacyDialogActivity).put(PrivacyConstant.SP_PRIVACY_KEY, "1")
                GMSDKManager.onHandlePrivacyAgree(this@PrivacyDialogActivity)
                finish()
            }
        })
        layout.addView(Button(this).apply {
            text = "拒绝"
            setOnClickListener {
                // Refusing leaves the stored flag as it was.
                GMSDKManager.onHandlePrivacyRefuse()
                finish()
            }
        })
        setContentView(layout)
    }
}
