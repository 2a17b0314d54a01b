package com.sq.sdk.cloudgame;

import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The host's settings for the SDK player's float button and menu. Zero/null fields keep the SDK's
 * own look.
 */
public class FloatUIConfig {
    public enum FloatStyle {
        PHONE,
        GAME
    }

    /**
     * Lets the host follow and place the float menu: its saved values, clicks, and popups.
     */
    public interface FloatUIEventListener {
        void notifyMenuValueInDefault(String value);

        void clickedView(View view);

        /**
         * The host gets the popup and its anchor, so it can choose where to show it.
         */
        void showPopupWindow(PopupWindow popupWindow, View anchorView);
    }

    public FloatStyle floatStyle;
    public FloatUIEventListener floatUIEventListener;
    public boolean enableBlurBackground;
    /**
     * Uses ICloudSdkApi's quality levels, so the menu and the API share one set of values.
     */
    public ICloudSdkApi.QualityLevel qualityLevelCfg;
    public boolean disableHideFloatPanelOnSysNavBarClick;
    public boolean enableSharkingCtrl;
    public boolean enableRestartGameOnResolutionChanged;
    public boolean customizeSecPopupWinLocation;
    public boolean isAutoOpenFloatWindow;
    public int[] customizeViewIds;
    public int customizeNaviBarLayoutResId;
    public int danmukLayoutResId;
    public int deviceListItemLayoutResId;
    public int deviceListLayoutBackgroundResId;
    public int deviceListMainLayoutResId;
    public int floatMenuLayoutResId;
    public int floatMenuLayoutBackgroundResId;
    public int floatMenuGravity;
    public int qualityListLayoutResId;
    public int floatIconResId;
    public Drawable floatIconDrawable;
    public int[] floatIconLocation;
    public Size floatBtnSize;
    /**
     * RTT colours, drawables and resource ids are alternative forms of the float button's network
     * look.
     */
    public String[] menuNetRTTColors;
    public Drawable[] floatBtnNetRTTImgDrawables;
    public int[] floatBtnNetRTTImgResId;
}
