/*
 * Exposes Android picture-in-picture to JavaScript. JS can ask whether PiP is available and
 * allowed, open the system PiP settings page for this app, request PiP for the current activity
 * and ask whether PiP is active; results come back through callbacks whose first argument is an
 * error message or null. Every call acts on whatever activity the React context currently holds,
 * so with no activity attached it does nothing or reports an error. The module also registers for
 * host lifecycle events, which it only logs.
 */
package com.sh.lhcloudphone.rnModules;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.util.Rational;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.teltemex.sdk.LogUtils;

public class PipModule extends ReactContextBaseJavaModule  implements LifecycleEventListener {

    private static final String TAG = "PipModule_sq_Log";
    private final ReactApplicationContext reactContext;


    public PipModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registration in the constructor means the lifecycle callbacks below start from creation.
        reactContext.addLifecycleEventListener(this);
    }

    @NonNull
    @Override
    public String getName() {
        return "PipModule";
    }


    @ReactMethod
    public void addListener(String eventName) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        // Keep: Required for RN built in Event Emitter Calls.
    }


    /**
     * 判断是否打开了画中画功能
     */
    public boolean isPipSup() {
        // PiP needs API 26 and the system PiP feature. From API 29 the PiP app-op must also be
        // MODE_ALLOWED; on API 26 to 28 the feature alone decides. Any exception returns false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasPipFeature = reactContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppOpsManager appOps = (AppOpsManager) reactContext.getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), reactContext.getPackageName());
                    hasPipFeature = hasPipFeature && mode == AppOpsManager.MODE_ALLOWED;
                }
                return hasPipFeature;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @ReactMethod
    public void isPipSupported(Callback callback) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasPipFeature = reactContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
                if (hasPipFeature) {
                    AppOpsManager appOps = (AppOpsManager) reactContext.getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), reactContext.getPackageName());
                    // Callback arguments are (error, allowedForThisApp, deviceHasFeature), so a
                    // device with the feature but with PiP turned off for this app gives (null,
                    // false, true). Unlike isPipSup, the app-op is checked on every API level from
                    // 26.
                    callback.invoke(null, hasPipFeature && mode == AppOpsManager.MODE_ALLOWED, true);
                } else {
                    callback.invoke(null, false, false);

                }
            } else {
                callback.invoke(null, false, false);
            }
        } catch (Exception e) {
            // A failure puts the message first and sets both flags to false.
            callback.invoke(e.getMessage(), false, false);

        }

    }

    @ReactMethod
    public void toPipSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The intent is built and started on the UI thread. Below API 26, or with no current
            // activity, nothing happens and JS gets no result.
            UiThreadUtil.runOnUiThread(() -> {
                Intent intent = new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS);
                intent.setData(Uri.parse("package:" + reactContext.getPackageName()));
                Activity activity = reactContext.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.startActivity(intent);
            });
        }
    }

    @ReactMethod
    public void enterPipMode() {
        // Uses isPipSup, so on API 29 and later a disabled app-op stops the request here with only
        // a log line.
        if (!isPipSup()) {
            LogUtils.d(TAG, "不支持画中画");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Activity activity = reactContext.getCurrentActivity();
            if (activity == null) {
                Log.e(TAG, "当前 Activity 为 null，无法进入画中画模式");
                return;
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.e(TAG, "Activity 已关闭或销毁，不能进入画中画");
                return;
            }
            try {
                PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                int orientation = reactContext.getResources().getConfiguration().orientation;
                // Landscape gets a 16:9 window and any other orientation gets 9:16, read from the
                // app configuration at call time.
                int n = orientation == Configuration.ORIENTATION_LANDSCAPE ? 16 : 9;
                int d = orientation == Configuration.ORIENTATION_LANDSCAPE ? 9 : 16;
                LogUtils.d(TAG, "orientation=" + orientation + "n=" + n + "d=" + d);
                builder.setAspectRatio(new Rational(n, d));
                activity.enterPictureInPictureMode(builder.build());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtils.d(TAG, "enterPipMode出错了" + e.getMessage());
            }
        }
    }

    @ReactMethod
    public void isPipMode(Callback callback) {


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // With no current activity this dereference throws, and the catch reports
                // (message, false).
                callback.invoke(null, reactContext.getCurrentActivity().isInPictureInPictureMode());
            } else {
                callback.invoke(null, false);
            }

        } catch (Exception e) {
            callback.invoke(e.getMessage(), false);
        }

    }

    @Override
    public void onHostResume() {
        LogUtils.d(TAG, "onHostResume");

    }

    @Override
    public void onHostPause() {
        LogUtils.d(TAG, "onHostPause");
    }

    @Override
    public void onHostDestroy() {
        LogUtils.d(TAG, "onHostDestroy");
    }
}
