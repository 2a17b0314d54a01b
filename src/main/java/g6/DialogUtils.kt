/*
 * Dialogs for an activity that show only the given view: no title bar and a transparent window
 * background.
 */
package g6

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window

object DialogUtils {

    /** A title-less dialog with a transparent window around [view]. */
    @JvmStatic
    fun createDialog(activity: Activity, view: View): Dialog {
        val dialog = Dialog(activity)
        // The title feature must be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }
}
