/*
 * Clears the panel's floatAnimator field when the animator this listener watches is cancelled or
 * ends, so the panel can see that no float animation is running.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorClearListener extends AnimatorListenerAdapter {
    public final AbsControlPanel controlPanel;

    public AnimatorClearListener(AbsControlPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The identity check leaves the field alone if a newer animator has already replaced this
        // one.
        if (controlPanel.floatAnimator == animation) {
            controlPanel.floatAnimator = null;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (controlPanel.floatAnimator == animation) {
            controlPanel.floatAnimator = null;
        }
    }
}
