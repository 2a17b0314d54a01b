package g6

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission request: grants already held answer at once, the rest go to the system dialog with the index of
 * the request in [PermissionRequests.requests] as request code (the host forwards the result to
 * SDKCustomerServiceManager.onRequestPermissionsResult).
 */
object PermissionRequester {

    interface Callback {
        fun onDenied(permanentlyDenied: Boolean)

        fun onGranted()
    }

    @JvmStatic
    fun request(activity: Activity?, callback: Callback, vararg permissions: String) {
        // With no activity nothing happens and the callback is never called.
        if (activity == null) return
        // Only permissions not yet held are requested. When all are held, onGranted runs at once
        // on this thread.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        val requests = PermissionRequests.requests
        // The entry is added before asking, so its index, used as the request code, identifies it
        // when the result comes back.
        requests.add(PermissionRequests.Request(callback))
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requests.size - 1)
    }
}
