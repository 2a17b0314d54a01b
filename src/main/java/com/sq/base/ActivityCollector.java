/*
 * Keeps a static map from activity class to one stored instance, so each class has at most one
 * entry, and iteration follows insertion order because the map is a LinkedHashMap. isActivityExist
 * reports whether the instance stored for a class is still usable; removeAllActivity finishes
 * every stored instance not already finishing and empties the map.
 */
package com.sq.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.sq.sdk.cloudgame.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 内部的activity管理器
 */
public class ActivityCollector {
    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static <T extends Activity> boolean isActivityExist(Class<T> old) {
        Activity olActivity = activities.get(old);
        boolean contain = true;
        if (olActivity == null
                || olActivity.isFinishing()
                || olActivity.isDestroyed()) {
            contain = false;
        }
        Log.i("ActivityCollector", " isActivityExist  " + contain);
        return contain;
    }

    public static void removeAllActivity() {
        Log.i("ActivityCollector", " removeAllActivity 0321");
        if (activities != null && activities.size() > 0) {
            for (Map.Entry<Class<?>, Activity> entry : activities.entrySet()) {
                if (!entry.getValue().isFinishing()) {
                    entry.getValue().finish();
                }
            }
        }
        activities.clear();
    }
}
