/*
 * Shows toasts from any thread by posting to a main-looper handler, keeping the last toast in a
 * static field so each new one cancels the one before. Both short overloads show a short toast
 * centered on screen; the resource overload resolves the string on the calling thread. A null
 * message is not shown but logged as a warning with the caller's stack trace.
 */
package com.sq.base.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.sq.sdk.cloudgame.Log;

/**
 * 一些通用工具函数
 */
public class ToastUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Toast toast;

    public static void showToast(final Context context, String message) {
        showToast(context, message, false, Gravity.CENTER);
    }

    public static void showToast(final Context context, @StringRes int message) {
        showToast(context, context.getString(message), false, Gravity.CENTER);
    }

    @SuppressWarnings("deprecation")
    public static void showToast(final Context context, final String message, final boolean longDuration, final int gravity) {
        if(message == null) {
            // A new exception is made only to capture the current call stack for the warning.
            String trace = "message == null , stackTrace: \n" + android.util.Log.getStackTraceString(new Exception());
            // Warning-level output, honoring the shared log switch and level
            if (Log.enabled && Log.level.compareTo(Log.LogLevel.WARNING) >= 0) {
                android.util.Log.w("cp-" + "ToastUtils", trace);
            }
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.getView();
                toast.setGravity(gravity, 0, 0);
                // getView can return null for text toasts on newer Android versions, so the text
                // centering below is skipped then.
                View messageView = toast.getView();
                if (null != messageView) {
                    TextView messageTextView = messageView.findViewById(android.R.id.message);
                    if (null != messageTextView) {
                        messageTextView.setGravity(Gravity.CENTER);
                    }
                }
                toast.show();
            }
        });
    }
}
