/*
 * Answers a runtime-permission request through a PermissionListener. hasPermissions only checks.
 * requestPermissions splits the asked permissions into granted and missing ones, then either
 * answers at once or hands the missing ones to app.session.PermissionHelper, whose three callbacks
 * it maps onto the listener's two methods.
 */
package com.cylara.acsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: granted ones are answered at once; the rest are asked of the user through
 * the context's Activity (its answer comes back through app.session.PermissionHelper), and without
 * one they are answered as denied.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Stops at the first permission that is not granted. With no permissions passed, the loop
     * never runs and the answer is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Context context, PermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Everything is already granted, so nothing is asked. The listener gets the full array it
        // passed, not the empty missing list.
        if (missing.isEmpty()) {
            listener.permissionGranted(permissions);
        } else if (context instanceof Activity) {
            // Only the missing permissions are asked, yet onGranted reports the whole original
            // array, so the caller sees the same list as in the all-granted case.
            app.session.PermissionHelper.getInstance().requestPermissions((Activity) context,
                    missing.toArray(new String[0]), new app.session.PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            listener.permissionGranted(permissions);
                        }

                        @Override
                        public void onDenied(List<String> deniedList) {
                            listener.permissionDenied(deniedList.toArray(new String[0]));
                        }

                        @Override
                        public void onPermanentlyDenied(List<String> permanentlyDeniedList) {
                            // A permanent denial reaches the listener the same way as an ordinary
                            // one.
                            listener.permissionDenied(permanentlyDeniedList.toArray(new String[0]));
                        }
                    });
        } else {
            // There is no Activity to ask through, so each missing permission is reported as
            // denied without asking.
            listener.permissionDenied(missing.toArray(new String[0]));
        }
    }
}
