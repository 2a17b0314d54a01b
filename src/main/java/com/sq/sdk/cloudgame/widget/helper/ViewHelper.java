/*
 * Puts an activity's window into immersive full screen, and shows or removes one full-screen
 * loading overlay on the window's decor view. The overlay view and its spinning-icon animator live
 * in two static fields shared by all callers, so only one overlay is tracked at a time.
 * showTransferDeviceLoadingView fills both fields, removeTransferDeviceLoadingView cancels the
 * animator and detaches the view, and isShowingTransDeviceLoading reports whether a view is still
 * held.
 */
package com.sq.sdk.cloudgame.widget.helper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zallevan.client.widget.BaseStartLoadingView;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.LoadingUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.StartConfig;

public class ViewHelper {
    public static View transferLoadingView;
    public static ObjectAnimator loadingAnimator;
    //隐藏导航栏，全屏化
    public static void hideNavigation(Window window) {
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View mDecorView = window.getDecorView();
        if (mDecorView == null) {
            return;
        }

        // Each hiding flag is paired with its LAYOUT_ flag so content is laid out as if the bars
        // were absent, and STABLE keeps the insets from changing when the bars appear.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bars
                | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bars
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // Keep the bars hidden on touch
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public static boolean isShowingTransDeviceLoading() {
        return transferLoadingView != null;
    }

    /**
     * The animator is cancelled even when no view is attached. The view field is cleared only when
     * the view still has a parent, so a view that is held but not attached keeps
     * isShowingTransDeviceLoading returning true.
     */
    public static void removeTransferDeviceLoadingView() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        if (transferLoadingView != null && transferLoadingView.getParent() != null) {
            transferLoadingView.setVisibility(View.GONE);
            ViewGroup oldParentView = (ViewGroup) transferLoadingView.getParent();
            if (oldParentView != null) {
                oldParentView.removeView(transferLoadingView);
                Log.i("DecorViewHelper", "removeView");
            }
            transferLoadingView = null;
        }
    }

    public static void showTransferDeviceLoadingView(Activity activity, StartConfig config, boolean showLoadingProgress) {
        Log.i("DecorViewHelper", " showTransferDeviceLoadingView begin ");
        LoadingUIConfig uiConfig = config.getLoadingUIConfig();
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        // A previous overlay is taken off this decor view before the field is replaced, so
        // repeated calls on the same activity don't stack overlays.
        if (transferLoadingView != null) {
            rootView.removeView(transferLoadingView);
        }
        // Inflated with no parent, so the MATCH_PARENT params passed to addView at the end decide
        // its size.
        transferLoadingView = activity.getLayoutInflater().inflate(R.layout.unisdk_layout_cloudplay_switch_device_loading, null);
        if (uiConfig != null && uiConfig.startLoadingView != null) {
            Log.i("DecorViewHelper", " use customize loadingUiConfig blur background bitmap ");
            Bitmap blurBitmap = uiConfig.startLoadingView.getBlurBackgroundBitmap();
            String screenshotPath = LaunchHelper.getScreenshotPicturePath(config.getUserPhoneId());
            // The background starts as the custom loading view's blurred bitmap. When a screenshot
            // file exists for this user phone id, it is decoded and, on API 17 or later, blurred
            // by blurBP with 24 passed in; if blurring returns null, the unblurred screenshot is
            // used instead. Below API 17, or when decoding fails, the custom bitmap is kept.
            if (LaunchHelper.isExistScreenshotPicture(screenshotPath)) {
                android.util.Log.i("DecorViewHelper", "update loading blur background by screenshot path ");
                Bitmap decodeBitmap = BitmapFactory.decodeFile(screenshotPath);
                if (decodeBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Bitmap tempBp = BaseStartLoadingView.blurBP(activity, decodeBitmap, 24);
                        if (tempBp != null) {
                            blurBitmap = tempBp;
                        } else {
                            blurBitmap = decodeBitmap;
                        }
                    }
                }
            }
            if (blurBitmap != null) {
                ViewGroup backgroundContent = transferLoadingView.findViewById(R.id.sq_cloudplay_change_device_loading_background);
                if (backgroundContent != null) {
                    backgroundContent.setBackground(new BitmapDrawable(activity.getResources(), blurBitmap));
                }
            }
        }
        // The icon turns a full 360 degrees every 1000 ms and repeats until
        // removeTransferDeviceLoadingView cancels it.
        if (showLoadingProgress) {
            ImageView iv = transferLoadingView.findViewById(R.id.sq_cloudplay_change_device_loading_icon);
            iv.setVisibility(View.VISIBLE);
            loadingAnimator = ObjectAnimator.ofFloat(iv, "rotation", 0, 360f);
            loadingAnimator.setDuration(1000);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.start();
        }
        rootView.addView(transferLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i("DecorViewHelper", "attachViewToFloat");
    }
}
