/*
 * Gives an activity's window the short-edges cutout mode so its content can extend into the notch,
 * through one shared instance; below Android 9 (API 28) the call does nothing.
 */
package com.zallevan.client.utils.notch;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a full-screen activity draw into the display cutout (notch).
 */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Only setting the attributes back makes the window apply the new mode.
            activity.getWindow().setAttributes(lp);
        }
    }
}
