/*
 * Keeps a weak reference to the last bound DebugView and forwards local and sent event text only
 * while that view exists, is VISIBLE and has its checkbox checked. bindView reads two properties
 * through PropertyUtils. The mode property picks VERBOSE or DELAY, ignoring case, and leaves the
 * current mode for any other value. The view is shown only when the enable property equals "true",
 * ignoring case.
 */
package com.tencent.tcr.sdk.plugin.debug;

import android.view.View;

import com.tencent.component.utils.PropertyUtils;

import java.lang.ref.WeakReference;

/**
 * 显示一些性能参数的调试页面
 */
public abstract class DebugViewManager {
    /**
     * Weak, so binding does not keep the view and its Context alive. Volatile, so a bind on one
     * thread is seen by others; each bind replaces the previous view.
     */
    public static volatile WeakReference<DebugView> viewRef;

    public static void showLocalEvent(String msg) {
        DebugView debugView = viewRef == null ? null : viewRef.get();
        if (debugView != null && debugView.getVisibility() == View.VISIBLE && null
                != debugView.displayModeToggle && debugView.displayModeToggle.isChecked()) {
            DebugView.postLocalEventMsg(debugView, msg);
        }
    }

    public static void showSentEvent(String msg) {
        DebugView debugView = viewRef == null ? null : viewRef.get();
        if (debugView != null && debugView.getVisibility() == View.VISIBLE && null
                != debugView.displayModeToggle && debugView.displayModeToggle.isChecked()) {
            DebugView.postSentEventText(debugView, msg);
        }
    }

    public static void bindView(DebugView view) {
        String mode = PropertyUtils.getQuickly("log.tag.tcr.debug-view-mode", "");
        if ("verbose".equalsIgnoreCase(mode)) {
            DebugView.postDisplayMode(view, DisplayMode.VERBOSE);
        } else if ("delay".equalsIgnoreCase(mode)) {
            DebugView.postDisplayMode(view, DisplayMode.DELAY);
        }

        boolean enableDebugView = "true".equalsIgnoreCase(PropertyUtils.getQuickly("log.tag.tcr.enable-debug-view", ""));
        view.setVisibility(enableDebugView ? View.VISIBLE : View.GONE);
        viewRef = new WeakReference<>(view);
    }
}
