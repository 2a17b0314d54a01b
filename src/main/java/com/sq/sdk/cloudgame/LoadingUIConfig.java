package com.sq.sdk.cloudgame;

import com.zallevan.client.widget.BaseStartLoadingView;

/**
 * The host's settings for the loading screen shown while a stream starts: its own view, or the
 * SDK's view with these icons, texts and background.
 */
public class LoadingUIConfig {
    /**
     * When set, this view is used and the icon, text and background fields describe only the SDK's
     * view.
     */
    public BaseStartLoadingView startLoadingView;
    public int loadingLayoutBackgroundResId;
    public int tipsGifIconResId;
    public int tipsPngIconResId;
    public String tipsText;
    public int tipsTextColor;
    public int tipsTextSize;
    public int progressGifThumbResId;
    public int progressPngThumbResId;
}
