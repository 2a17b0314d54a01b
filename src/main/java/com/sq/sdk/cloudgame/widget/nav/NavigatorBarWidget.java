/*
 * A LinearLayout that shows a navigation bar layout chosen from the StartConfig, either a
 * configured custom layout or the default one, and routes clicks on its back, home, tasks and exit
 * buttons to one listener. The listener is kept in a field and rebound after each inflation, so it
 * survives a layout swap in applyCustomizeLayout. The widget registers with OrientationDispatcher
 * when it is built and again on attach, and takes itself out of the dispatcher's widgets list on
 * detach.
 */
package com.sq.sdk.cloudgame.widget.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.widget.ControlWidget;
import com.sq.sdk.cloudgame.widget.OrientationDispatcher;

public class NavigatorBarWidget extends LinearLayout implements ControlWidget {

    public View navBarView;
    public View.OnClickListener clickListener;
    /** 当前加载的布局资源 */
    public int layoutResId;

    public NavigatorBarWidget(Context context) {
        this(context, null);
    }

    public NavigatorBarWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigatorBarWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor, where clickListener is still null, so the buttons only get their
     * listener later through setClickedListener. layoutResId is recorded so that
     * applyCustomizeLayout can skip re-inflating the same layout.
     */
    public final void init(Context context) {
        Log.i("NavigatorBarWidget","create ...");
        int resId = resolveNavBarLayoutResId();
        layoutResId = resId;
        removeAllViews();
        navBarView = View.inflate(context, resId, this);
        if (clickListener != null) {
            bindClickListener(clickListener);
        }
        OrientationDispatcher.getInstance().register(this);
    }

    /**
     * 若 StartConfig 中配置了悬浮按钮菜单布局（getFloatUIConfig().customizeNaviBarLayoutResId），
     * 则使用该布局，否则使用 unisdk_view_sys_nav_bar。
     */
    public final int resolveNavBarLayoutResId() {
        int defaultNavBar = R.layout.unisdk_view_sys_nav_bar;
        // Any exception while reading the config, such as from the CloudSdk cast, is logged and
        // the default layout is returned. A resource id of 0 counts as not configured.
        try {
            StartConfig config = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (config != null && config.getFloatUIConfig() != null) {
                int customResId = config.getFloatUIConfig().customizeNaviBarLayoutResId;
                if (customResId != 0) {
                    Log.i("NavigatorBarWidget", "resolveNavBarLayoutResId use customize layout=" + customResId);
                    return customResId;
                }
            }
        } catch (Exception e) {
            Log.e("NavigatorBarWidget", "resolveNavBarLayoutResId error " + e.getMessage());
        }
        return defaultNavBar;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("NavigatorBarWidget","onAttachedToWindow");
        // onDetachedFromWindow unregisters it, so reattaching registers it again.
        OrientationDispatcher.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("NavigatorBarWidget","onDetachedFromWindow");
        OrientationDispatcher dispatcher = OrientationDispatcher.getInstance();
        // Removed directly through the dispatcher's public widgets list; the contains check makes
        // a second detach harmless.
        if (dispatcher.widgets.contains(this)) {
            dispatcher.widgets.remove(this);
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
    }

    @Override
    public void setClickedListener(View.OnClickListener listener) {
        Log.i("NavigatorBarWidget","setClickedListener entry");
        this.clickListener = listener;
        bindClickListener(listener);
    }

    /**
     * Every button id is optional because a custom layout may lack some of them, and all buttons
     * that are found share the one listener. A null listener or a missing bar leaves any existing
     * bindings unchanged.
     */
    private void bindClickListener(View.OnClickListener listener) {
        if (navBarView == null || listener == null) {
            return;
        }
        ImageView ivBack = navBarView.findViewById(R.id.sq_cloudplay_ctrl_sys_nav_bar_back);
        ImageView ivHome = navBarView.findViewById(R.id.sq_cloudplay_ctrl_sys_nav_bar_home);
        ImageView ivTasks = navBarView.findViewById(R.id.sq_cloudplay_ctrl_sys_nav_bar_tasks);
        if (ivBack != null) {
            ivBack.setOnClickListener(listener);
        }
        if (ivHome != null) {
            ivHome.setOnClickListener(listener);
        }
        if (ivTasks != null) {
            ivTasks.setOnClickListener(listener);
        }
        ImageView ivExit = navBarView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_exit);
        if (ivExit != null) {
            ivExit.setOnClickListener(listener);
        }
    }

    /**
     * 根据 StartConfig 中的 customizeNaviBarLayoutResId 重新加载菜单布局并重新绑定点击事件。
     * 需要在主线程调用。
     */
    public void applyCustomizeLayout() {
        int resId = resolveNavBarLayoutResId();
        // An unchanged resource id means there is nothing to do. Otherwise the old bar is removed
        // before the new one is inflated into this layout and rebound to the saved listener.
        if (resId == layoutResId) {
            return;
        }
        Log.i("NavigatorBarWidget", "applyCustomizeLayoutFromStartConfig layoutResId=" + resId);
        Context ctx = getContext();
        removeAllViews();
        navBarView = View.inflate(ctx, resId, this);
        layoutResId = resId;
        if (clickListener != null) {
            bindClickListener(clickListener);
        }
    }

    // -1 切换显示/隐藏，其他值直接作为可见性设置
    public void setVisibilityValue(int visibility) {
        if (visibility != 0xFFFFFFFF) {
            setVisibility(visibility);
        } else {
            // isShown also checks ancestors, so a widget that is set VISIBLE under a hidden parent
            // counts as not shown, and the toggle sets it VISIBLE again instead of GONE.
            if (isShown()) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }
    }
}
