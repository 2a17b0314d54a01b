package com.nortetec.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * Turns the host screen to follow the cloud device's orientation: 0 portrait, 1 landscape.
 */
public class ScreenHelper {
    /**
     * Static, so the setting lasts for the process until it is set again.
     */
    private static boolean sForceLandScape = false;
    /** The host lets the game turn the screen; recorded for the session. */
    private static boolean sGameRotateVertical = false;

    public static void setForceLandScape(boolean forceLandScape) {
        sForceLandScape = forceLandScape;
    }

    public static void setGameRotate(boolean isVertical) {
        sGameRotateVertical = isVertical;
    }

    public static void setScreenOrientation(Context context, int orientation) {
        // Only an Activity can request an orientation; other contexts are ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        int requested;
        // Forced landscape wins over the orientation the device reports.
        if (sForceLandScape) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation == 1) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        ((Activity) context).setRequestedOrientation(requested);
    }
}
