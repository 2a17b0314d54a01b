/*
 * Shows a short centered toast from a string or a string resource by passing it to
 * ToastUtils.showToast.
 */
package com.sq.base.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {

    public static Toast toast;
    /**
     * The handler is tied to the main looper, so anything posted to it runs on the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, @StringRes int resId) {
        // The resource id is resolved to text through the given context before it is shown.
        String tips = context.getString(resId);
        ToastUtils.showToast(context, tips, false, Gravity.CENTER);
    }
    public static void showToast(Context context, String tips) {
        ToastUtils.showToast(context, tips, false, Gravity.CENTER);
    }
}
