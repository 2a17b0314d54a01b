/*
 * Bridges React Native to Android home-screen shortcuts that launch a given app on a given cloud
 * phone. JavaScript calls checkShortcutSupport to learn whether shortcuts can be pinned,
 * createShortcut to build one, and toShortcutSetting to open the settings screen when permission
 * is missing. createShortcut unpacks the JS map and hands off to createShortcutImpl. That method
 * gates on ShortcutPermissionChecker, builds the launch Intent, and then either requests a pinned
 * shortcut (API 26+) or sends the legacy install broadcast. It reports back through a
 * ShortcutCallback, which the bridge method turns into a JS callback.
 */
package com.sh.lhcloudphone.shortcutModule;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.R;
import com.sq.sdk.cloudgame.ui.shortcut.ShortcutTargetActivity;

import shortcut.ShortcutBitmaps;
import shortcut.ShortcutCallback;
import shortcut.ShortcutPermissionChecker;
import shortcut.ShortcutSettingsHelper;

public class ShortcutModule extends ReactContextBaseJavaModule {

    private final static String TAG = "ShortcutModule_sq_Log";

    /**
     * Kept for system services, resources and the package name that the shortcut methods need.
     */
    private final ReactApplicationContext reactContext;

    public ShortcutModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        // Name under which JavaScript finds this module among the native modules.
        return "ShortcutModule";
    }

    @ReactMethod
    public void checkShortcutSupport(Callback callback) {
        try {
            // The permission result is only logged; it does not change what is reported.
            LogUtils.d(TAG, "permission=" + ShortcutPermissionChecker.check(this.reactContext));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager shortcutManager = this.reactContext.getSystemService(ShortcutManager.class);
                // A missing ShortcutManager is treated the same as a launcher that refuses pin
                // requests.
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    callback.invoke(null, true);
                } else {
                    callback.invoke(null, false, true);
                }
            } else {
                callback.invoke(null, true);
            }
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void createShortcut(ReadableMap map, Callback callback) {
        try {
            final String appName = map.getString("appName");
            final String pkgName = map.getString("pkgName");
            map.getString("appIcon");
            // Path of the icon image file; it is passed to createShortcutImpl as its appIcon
            // parameter.
            String filename = map.getString("filename");
            String targetActivityName = map.getString("targetActivityName");
            String userPhoneId = map.getString("userPhoneId");
            boolean isCheckPer = map.getBoolean("isCheckPer");
            LogUtils.d(TAG, "createShortcut=" + map.toString());
            createShortcutImpl(this.reactContext, targetActivityName, userPhoneId, pkgName, appName, filename, isCheckPer, new ShortcutCallback() {
                @Override
                public void onCreateShortcut(boolean success) {
                    LogUtils.d(TAG, "onCreateShortcut=" + success);
                    // 99 in the second slot marks a creation result, with true or false in the
                    // third slot, so JS can tell it apart from a permission code delivered by
                    // onPermissionResult.
                    callback.invoke(null, 99, success);
                }

                @Override
                public void onPermissionResult(int permission) {
                    LogUtils.d(TAG, "Permission=" + permission);
                    callback.invoke(null, permission);
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG, "createShortcut-E" + e.getMessage());
            callback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void toShortcutSetting() {
        try {
            ShortcutSettingsHelper permUtil = new ShortcutSettingsHelper(this.reactContext);
            permUtil.openSettings();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs synchronously on the caller's thread. It calls onCreateShortcut after an attempt to
     * create, or onPermissionResult when the permission gate fails, and skips both if callback is
     * null.
     */
    private void createShortcutImpl(Context context, String targetActivityName, String userPhoneId, String pkgName, String appName, String appIcon, boolean isCheckPer, ShortcutCallback callback) {
        LogUtils.d(TAG, "---- createShortcut ---- " + pkgName + ", targetActivityName " + targetActivityName + ", userPhoneId " + userPhoneId + ", isHasPermission " + isCheckPer);
        boolean isCreated = false;
        boolean isPass;
        int permission;
        // When isCheckPer is true the check is skipped and permission is set to 2, which is never
        // reported. Otherwise only GRANTED lets creation go ahead, and any other code goes to
        // onPermissionResult.
        if (!isCheckPer) {
            permission = ShortcutPermissionChecker.check(context);
            isPass = permission == ShortcutPermissionChecker.GRANTED;
        } else {
            permission = 2;
            isPass = true;
        }
        LogUtils.d(TAG, "---- createShortcut ---- isGoCreateShortcut " + isPass);

        if (isPass) {
            try {
                // A null or empty name falls back to the SDK's ShortcutTargetActivity.
                if (TextUtils.isEmpty(targetActivityName)) {
                    // 快捷方式主类
                    targetActivityName = ShortcutTargetActivity.class.getName();
                }
                // 构建要启动的Intent
                Intent shortcutIntent = new Intent();
                // The component is always resolved in this app's own package, so
                // targetActivityName must be a class of this app.
                shortcutIntent.setComponent(new ComponentName(context.getPackageName(), targetActivityName));
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // These extras tell the target activity which app to open on which cloud phone;
                // shortcutLaunchApp marks a launch from a shortcut.
                shortcutIntent.putExtra("pkgName", pkgName);
                shortcutIntent.putExtra("userPhoneId", userPhoneId);
                shortcutIntent.putExtra("shortcutLaunchApp", true);
                Intent addShortcutIntent = new Intent();
                // Legacy launcher broadcast, which is only sent below API 26.
                addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // 添加快捷方式图片
                Bitmap bitmap;
                // From API 23 the icon is an Icon: the file at appIcon if it decodes, otherwise
                // R.drawable.default_desk. Below API 23 no icon extra is added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Icon icon;
                    if (TextUtils.isEmpty(appIcon)) {
                        icon = Icon.createWithResource(context, R.drawable.default_desk);
                    } else {
                        bitmap = BitmapFactory.decodeFile(appIcon);
                        if (bitmap != null) {
                            icon = Icon.createWithBitmap(bitmap);
                        } else {
                            icon = Icon.createWithResource(context, R.drawable.default_desk);
                        }
                    }
                    addShortcutIntent.putExtra("android.intent.extra.shortcut.ICON", icon);
                }

                // 快捷名（快捷方式名称）
                addShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", TextUtils.isEmpty(appName) ? "shortcut" : appName); // 快捷名
                // The launch Intent rides inside the broadcast as the shortcut's payload.
                addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent); // 将Intent压入广播

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                        // ShortcutInfo rejects an intent without an action, so ACTION_VIEW is set
                        // here before the build.
                        shortcutIntent.setAction(Intent.ACTION_VIEW);
                        // The pinned icon is decoded again through ShortcutBitmaps with 512 as its
                        // size argument, separately from the Icon built above.
                        bitmap = ShortcutBitmaps.decodeScaled(appIcon, 512);
                        // The shortcut id is pkgName followed directly by userPhoneId, e.g.
                        // "com.a.b" and "3" give "com.a.b3"; a later request with the same pair
                        // reuses that id.
                        ShortcutInfoCompat pinShortcutInfo =
                                new ShortcutInfoCompat.Builder(context, pkgName + userPhoneId)
                                        .setIntent(shortcutIntent)
                                        .setShortLabel(TextUtils.isEmpty(appName) ? "shortcut" : appName)
                                        .setIcon(IconCompat.createWithBitmap(bitmap))
                                        .build();
                        // The PendingIntent wraps the result intent from
                        // createShortcutResultIntent, which is sent once the pin is confirmed. API
                        // 31+ requires a mutability flag, so FLAG_IMMUTABLE is added there.
                        ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo,
                                PendingIntent.getBroadcast(context, 0xFF00,
                                        ShortcutManagerCompat.createShortcutResultIntent(context, pinShortcutInfo),
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                                                PendingIntent.FLAG_UPDATE_CURRENT)
                                        .getIntentSender());
                    }
                } else {
                    context.sendBroadcast(addShortcutIntent);
                }
                // Reached only when no exception was thrown; it marks that the request was issued,
                // not that the user accepted the pin.
                isCreated = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (callback != null) {
                callback.onCreateShortcut(isCreated);
            }
        } else {
            LogUtils.d(TAG, "---- createShortcut ---- PERMISSION_DENIED " + permission);
            if (callback != null) {
                callback.onPermissionResult(permission);
            }
        }
    }


}
