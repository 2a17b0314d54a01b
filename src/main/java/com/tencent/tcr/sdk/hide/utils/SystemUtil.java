/*
 * Static helpers that read device facts through Android services: a persistent random device id
 * kept in shared preferences, total RAM in whole gigabytes, and whether the app holds a given
 * permission.
 */
package com.tencent.tcr.sdk.hide.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.component.utils.LogUtils;

import java.util.UUID;

/**
 * system utils 2.
 */
public abstract class SystemUtil {

    //device id
    private static final String TCR_DEVICE_ID = "tcr_sdk_device_id";
    /**
     * get device id.
     *
     * @param context context
     * @return uuid of device
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // The id is generated once from a random UUID and saved, so later calls return the same
        // value until the app's preferences are cleared.
        String udid = preferences.getString(TCR_DEVICE_ID, "");
        if (udid.length() == 0) {
            udid = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(TCR_DEVICE_ID, udid);
            // apply updates the in-memory preferences at once but writes to disk asynchronously.
            edit.apply();
        }
        return udid;
    }

    /**
     * get total memory of device.
     *
     * @param context context
     * @return total memory of device, unit: GB
     */
    public static int getTotalMemoryGb(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
            // Integer division truncates, so a device reporting 5.8 GB returns 5 and one below 1
            // GB returns 0.
            return (int)(memoryInfo.totalMem / 1024 / 1024 / 1024);
        }
        // Falls back to 1 when the activity service is unavailable.
        return 1;
    }

    /**
     * judge whether got permission or not.
     *
     * @param context    context
     * @param permission permission
     * @return True means permission pass
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> contextCompat = Class.forName("android.content.Context");
                // On API 23 and above, Context.checkSelfPermission is looked up by reflection; an
                // exception or a non-Integer result ends in false.
                java.lang.reflect.Method checkSelfPermission = contextCompat.getMethod("checkSelfPermission", String.class);
                Object result = checkSelfPermission.invoke(context, permission);

                //noinspection ConstantConditions
                if ((result instanceof Integer)) {
                    return ((Integer)result) == PackageManager.PERMISSION_GRANTED;
                }
            } catch (Throwable e) {
                LogUtils.w("SystemUtil", "checkSelfPermission() e:" + e.getMessage());
            }
        } else {
            // Below API 23, the package manager checks whether this app's own package holds the
            // permission.
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
