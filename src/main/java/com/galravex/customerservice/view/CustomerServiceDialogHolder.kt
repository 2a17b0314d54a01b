/*
 * Wraps a two-button dialog tied to one Activity. The constructor inflates the layout, builds the
 * dialog and wires both buttons to this listener. show fills in the message and title, and a
 * button press closes the dialog and reports true for OK or false for cancel through
 * dialogHolderCallback. show and dismiss do nothing once the activity is destroyed or finishing.
 */
package com.galravex.customerservice.view

import android.app.Activity
import android.app.Dialog
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galravex.customerservice.R
import g6.DialogUtils

class CustomerServiceDialogHolder(context: Activity) : View.OnClickListener {

    var currentActivity: Activity? = null

    var dialog: Dialog? = null

    private var titleTv: TextView? = null
    private var dialogContextText: TextView? = null

    private var tvOk: TextView? = null
    private var tvCancel: TextView? = null

    var dialogHolderCallback: DialogHolderCallback? = null

    init {
        currentActivity = context
        val rootView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_customer_service, null)
        // currentActivity cannot be null here since it was just set from the non-null parameter.
        dialog = DialogUtils.createDialog(currentActivity!!, rootView)
        titleTv = rootView.findViewById(R.id.titleTv)
        dialogContextText = rootView.findViewById(R.id.tv_msg)
        // Lets a long message scroll inside its TextView.
        dialogContextText?.movementMethod = ScrollingMovementMethod.getInstance()

        tvOk = rootView.findViewById(R.id.tv_ok)
        tvOk?.setOnClickListener(this)

        tvCancel = rootView.findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener(this)

    }

    /**
     * Despite the name, this sets both button labels.
     */
    fun setOKButtonDesc(okButtonDesc: String, cancelButtonDesc: String ) {
        tvOk?.text = okButtonDesc
        tvCancel?.text = cancelButtonDesc
    }

    /**
     * One flag controls both back-key cancelling and outside-touch cancelling.
     */
    fun setCanceledOnTouchOutside(cancel: Boolean) {
        dialog?.setCancelable(cancel)
        dialog?.setCanceledOnTouchOutside(cancel)
    }

    fun setContentMsgGravity(gravity: Int) {
        dialogContextText?.gravity = gravity
    }


    fun show(dialogContentStr: String, titleStr: String = "提示") {
        // Activity is missing, destroyed or finishing
        if (currentActivity == null || currentActivity!!.isDestroyed || currentActivity!!.isFinishing) {
            return
        }
        dialogContextText?.text = dialogContentStr
        titleTv?.text = titleStr
        // Text is replaced on every call, but the dialog is shown only when hidden, so repeated
        // calls just update a visible dialog.
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    private fun dismiss() {
        // When the activity is finishing, dismissal is skipped, but onClick still fires the
        // callback.
        if (currentActivity == null || currentActivity!!.isDestroyed || currentActivity!!.isFinishing) {
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok -> {
                // Dismissing before the callback means a callback that calls show again finds the
                // dialog hidden and shows it.
                dismiss()
                dialogHolderCallback?.onHandleCallback(true)
            }
            R.id.tv_cancel -> {
                dismiss()
                dialogHolderCallback?.onHandleCallback(false)
            }
            else -> {

            }
        }
    }

    /**
     * Only onClick calls this, so closing through the back key or an outside touch reports
     * nothing.
     */
    interface DialogHolderCallback {
        // isOk同意 或者取消
        fun onHandleCallback(isOk: Boolean)
    }

}
