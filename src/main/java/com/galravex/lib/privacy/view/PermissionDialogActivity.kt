/*
 * A short-lived activity. On creation it asks for READ_PHONE_STATE only when
 * HttpConstant.SDK_READ_IMEI is exactly "1"; otherwise it finishes at once. Either way done()
 * notifies GMSDKManager and closes without an animation. The grant result is not read, so granting
 * and denying lead to the same next step.
 */
package com.galravex.lib.privacy.view

import android.Manifest
import android.app.Activity
import android.os.Bundle
import com.galravex.lib.GMSDKManager
import com.galravex.lib.network.net.HttpConstant

/** Asks for the phone-state permission when sdk_info sets read_IMEI to "1", then tells GMSDKManager. */
class PermissionDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (HttpConstant.SDK_READ_IMEI == "1") {
            // The answer arrives in onRequestPermissionsResult with REQUEST_CODE.
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), REQUEST_CODE)
        } else {
            done()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the answer to this activity's own request goes on to done().
        if (requestCode == REQUEST_CODE) done()
    }

    private fun done() {
        GMSDKManager.onHandleAfterRequestPermission()
        finish()
        // Zero for both animations, so the activity closes with no visible transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        private const val REQUEST_CODE = 1
    }
}
