package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zallevan.client.widget.BlurHelper;

/**
 * Puts the blurred screenshot of the stream behind the open control panel, unless a later
 * show/hide (a newer generation) came first.
 */
public class BlurBackgroundListener implements BlurHelper.BlurScreenshotListener {
    public final CloudPlayerActivity activity;
    public final int generation;
    public final Activity context;

    public BlurBackgroundListener(CloudPlayerActivity activity, int generation, Activity context) {
        this.activity = activity;
        this.generation = generation;
        this.context = context;
    }

    /**
     * The screenshot comes back later, so the panel may be gone or reopened by then.
     */
    @Override
    public void onScreenshot(Bitmap screenshot) {
        // A newer show or hide has moved blurCounter on, so this screenshot is stale and is
        // dropped.
        if (generation != activity.blurCounter || activity.controlPanel == null || screenshot == null) {
            return;
        }
        activity.controlPanel.showFloatBackgroundBlur(context, screenshot);
    }
}
