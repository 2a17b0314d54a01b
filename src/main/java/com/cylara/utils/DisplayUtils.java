package com.cylara.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Size of the default display: the current one, the initial (physical) one, and changing it
 * through the window manager service (a system app's right; elsewhere it fails and is logged).
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    private static Display display() {
        WindowManager wm = (WindowManager) AppInfo.getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static Point getDisplaySize() {
        Point size = new Point();
        // getRealSize does not subtract system bars or window decor.
        display().getRealSize(size);
        return size;
    }

    public static Point getInitialDisplaySize() {
        Display.Mode mode = display().getMode();
        // The physical size of the display's current mode.
        return new Point(mode.getPhysicalWidth(), mode.getPhysicalHeight());
    }

    public static void setDisplaySize(int width, int height) {
        try {
            // A hidden API reached by reflection. Any failure, including a refused permission, is
            // logged and swallowed, so the caller is not told.
            Object wms = Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowManagerService").invoke(null);
            Method set = wms.getClass().getMethod("setForcedDisplaySize", int.class, int.class, int.class);
            // Only the default display is resized.
            set.invoke(wms, Display.DEFAULT_DISPLAY, width, height);
        } catch (Exception e) {
            Log.error("DisplayUtils", "setDisplaySize(" + width + "x" + height + "): " + e);
        }
    }
}
