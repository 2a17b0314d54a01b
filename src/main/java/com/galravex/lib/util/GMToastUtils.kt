/*
 * Shows msg as a long toast through the application context from SDKContextHolder. Toast.makeText
 * needs a thread with a Looper, usually the main thread.
 */
package com.galravex.lib.util

import android.widget.Toast
import com.galravex.lib.SDKContextHolder

object GMToastUtils {

    @JvmStatic
    fun showLength(msg: String) {
        Toast.makeText(SDKContextHolder.getApplicationContext(), msg, Toast.LENGTH_LONG).show()
    }
}
