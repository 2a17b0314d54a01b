package com.sq.sdk.cloudgame.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the player count as user activity for idle detection; the touch goes on.
 */
public class SpaceTouchListener implements View.OnTouchListener {
    public final CloudPlayerActivity activity;

    public SpaceTouchListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch, down, move or up, refreshes the activity time.
        activity.refreshActivityTime();
        // False leaves the event unconsumed, so the player still gets the touch.
        return false;
    }
}
