package com.sq.sdk.cloudgame;

import android.content.Context;
import android.view.View;

import com.cylara.acsdk.widget.PermissionListener;

/**
 * Receives the SDK's messages: a result code (200 success, 400 failure) and a JSON text with an
 * "action". The other hooks let the host take over payments, menu clicks and permission requests;
 * by default the SDK handles them itself.
 */
public interface ICloudSdkListener {
    /**
     * CloudCallbackImpl passes this return value back from its send helper, but its event methods
     * drop it.
     */
    boolean onMessage(int code, String msg);

    default boolean onPayment(Context context, String msg) {
        return false;
    }

    default boolean onMenuClick(Context context, View view) {
        return false;
    }

    default void onMemberCtrlPermissions(String msg) {
    }

    /**
     * The answer goes straight back to the client as the permission-request result. It is false
     * when no listener exists.
     */
    default boolean onCloudAppApplyPermissions(PermissionListener listener, String... permissions) {
        return false;
    }
}
