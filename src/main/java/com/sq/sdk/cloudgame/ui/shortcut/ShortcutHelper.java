package com.sq.sdk.cloudgame.ui.shortcut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.sq.sdk.cloudgame.Log;

/**
 * Home-screen shortcuts that reopen the app on one app of one cloud phone. The shortcut starts
 * the target activity (ShortcutTargetActivity unless the host names its own) with the extras
 * pkgName, userPhoneId and shortcutLaunchApp=true.
 */
public class ShortcutHelper {
    public static final String EXTRA_SHORTCUT_LAUNCH = "shortcutLaunchApp";
    /** Code given to onPermissionResult when the launcher takes no pinned shortcuts. */
    public static final int PERMISSION_UNSUPPORTED = 1;

    /**
     * Holder class: the instance is made on the first getInstance, and the class loader guards
     * that.
     */
    private static class Holder {
        private static final ShortcutHelper INSTANCE = new ShortcutHelper();
    }

    public static ShortcutHelper getInstance() {
        return Holder.INSTANCE;
    }

    public boolean checkIsShortcutLaunch(Bundle extras) {
        // Null extras or a missing flag count as a normal launch.
        return extras != null && extras.getBoolean(EXTRA_SHORTCUT_LAUNCH, false);
    }

    /** Opens the system settings page of this app, where the shortcut permission is granted. */
    public void skipToPermissionSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        // The details page of this app's own package, where the user grants the permission by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void createShortcut(Context context, String targetClassName, String userPhoneId, String pkgName,
                               String appName, String iconPath, boolean permissionChecked) {
        createShortcut(context, targetClassName, userPhoneId, pkgName, appName, iconPath, permissionChecked, null);
    }

    /**
     * Asks the launcher to pin the shortcut. Unless the caller has checked the permission, a
     * launcher that takes no pinned shortcuts is reported to the listener and nothing is made.
     */
    public void createShortcut(Context context, String targetClassName, String userPhoneId, String pkgName,
                               String appName, String iconPath, boolean permissionChecked,
                               IShortcutPermissionListener listener) {
        // A caller that already checked passes true and skips this test; then an unsupported
        // launcher only makes requestPinShortcut return false.
        if (!permissionChecked && !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Log.d("ShortcutHelper", "createShortcut not supported by the launcher");
            if (listener != null) {
                listener.onPermissionResult(PERMISSION_UNSUPPORTED);
            }
            return;
        }
        boolean created = false;
        try {
            // An empty class name falls back to ShortcutTargetActivity of this package.
            String target = TextUtils.isEmpty(targetClassName) ? ShortcutTargetActivity.class.getName() : targetClassName;
            // Shortcut intents need an action; ACTION_VIEW gives one.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context.getPackageName(), target));
            // The launcher starts the shortcut from outside any task of this app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pkgName", pkgName);
            intent.putExtra("userPhoneId", userPhoneId);
            intent.putExtra(EXTRA_SHORTCUT_LAUNCH, true);
            Bitmap icon = TextUtils.isEmpty(iconPath) ? null : BitmapFactory.decodeFile(iconPath);
            // The id joins package name and phone id, so the same app on the same phone maps to
            // the same shortcut.
            ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, pkgName + userPhoneId)
                    .setIntent(intent)
                    .setShortLabel(TextUtils.isEmpty(appName) ? "shortcut" : appName);
            if (icon != null) {
                builder.setIcon(IconCompat.createWithBitmap(icon));
            } else {
                // No path, or a file that does not decode, gives the app's own icon.
                builder.setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon));
            }
            // True only means the request reached the launcher; the user may still decline it.
            created = ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
        } catch (Exception e) {
            Log.e("ShortcutHelper", "createShortcut " + e.getMessage());
        }
        if (listener != null) {
            listener.onCreateShortcut(created);
        }
    }
}
