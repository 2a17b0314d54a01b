/*
 * Animator listener that sets the given view to GONE when the animation ends; the bar argument is
 * accepted but not stored.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideOnEndListener extends android.animation.AnimatorListenerAdapter {
    public final View view;
    public HideOnEndListener(TphdControlBar bar, View view) { this.view = view; }
    @Override
    public void onAnimationEnd(android.animation.Animator animation) { view.setVisibility(View.GONE); }
}
