/*
 * Screen helpers built on the Context's resources and default display: orientation from the
 * current Configuration, the full screen size in pixels, a rectangle placed from those two, and a
 * device class taken from smallestScreenWidthDp.
 */
package com.zallevan.client.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cylara.utils.Log;

/**
 * 屏幕相关操作
 */
public class ScreenUtil {

    /**
     * 是否是竖屏
     */
    public static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取居中的矩形
     */
    public static Rect getCenteredRect(Context context, int width, int height) {
        // Worked example in portrait on a screen 1080 pixels wide with width 600: left = (1080 -
        // 600) / 2 = 240, right = 840, top = 0, bottom = height.
        int[] screenSize = ScreenUtil.getScreenSize(context);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        if (ScreenUtil.isPortrait(context)) {
            left = (screenWidth - width) / 2;
            top = 0;
            right = left + width;
            bottom = height;
        } else {
            // 横屏时宽高互换
            left = 0;
            // In landscape, width is laid along the vertical axis: screen height 1080 and width
            // 600 give top 240 and bottom 840, and the rectangle spans 0 to height horizontally. A
            // width larger than the screen gives a negative left or top.
            top = (screenHeight - width) / 2;
            right = height;
            bottom = top + width;
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * 获取屏幕尺寸
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager =
                (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // getRealSize is called by reflection and reports the full display, including areas such
        // as system bars that getMetrics can leave out; any failure keeps the getMetrics values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Throwable ignored) {

            }
        }
        return new int[] { width, height };
    }

    /**
     * 获取设备类型
     */
    public static DeviceCategory getDeviceCategory(Context context) {
        try {
            if (context == null) {
                return DeviceCategory.MOBILE;
            }

            Configuration mConfiguration = context.getResources().getConfiguration();
            int smallestScreenWidthDp = mConfiguration.smallestScreenWidthDp;

            // Thresholds run high to low: 900 dp and up is TV_LARGE, 720 to 899 DESKTOP, 250 and
            // below WATCH_SMALL, anything else MOBILE. A null context or any exception also gives
            // MOBILE, so UNKNOWN is never returned here.
            if (smallestScreenWidthDp >= 900) {
                // 大屏
                return DeviceCategory.TV_LARGE;
            } else if (smallestScreenWidthDp >= 720) {
                // 桌面
                return DeviceCategory.DESKTOP;
            }

            if (smallestScreenWidthDp <= 250) {
                // 智能穿戴小屏
                return DeviceCategory.WATCH_SMALL;
            }

            return DeviceCategory.MOBILE;
        } catch (Exception e) {
            com.cylara.utils.Log.error("ScreenUtil", "getClassifyDevice error " + e.getMessage());
            return DeviceCategory.MOBILE;
        }
    }

    public enum DeviceCategory {
        /*
        大屏
         */
        TV_LARGE("BIG_SCREEN"),
        /*
        桌面
         */
        DESKTOP("DESKTOP"),
        /*
        移动端
         */
        MOBILE("MOBILE"),
        /*
        智能穿戴小屏
         */
        WATCH_SMALL("SMART_SCREEN"),
        /*
        未知
         */
        UNKNOWN("UNKNOWN");

        /**
         * Text returned by getName, which can differ from the constant's own name, e.g.
         * WATCH_SMALL gives "SMART_SCREEN".
         */
        private String name;

        DeviceCategory(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

}
