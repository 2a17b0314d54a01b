/*
 * Animator listener that makes the given view VISIBLE when the animation starts, so it can be seen
 * while it animates in. The bar argument is not stored.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ShowOnStartListener extends android.animation.AnimatorListenerAdapter {
    public final View view;
    public ShowOnStartListener(TphdControlBar bar, View view) { this.view = view; }
    @Override
    public void onAnimationStart(android.animation.Animator animation) {
        super.onAnimationStart(animation);
        view.setVisibility(View.VISIBLE);
    }
}
