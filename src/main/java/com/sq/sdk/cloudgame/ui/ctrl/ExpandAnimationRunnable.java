/*
 * Expands the mini bar's menu container over 500 ms. It fades alpha from 0.2 to 1 while growing
 * the layout width from 0 to expandWidth. The target width is read from the container the first
 * time and kept on the mini bar for later runs.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.sq.sdk.cloudgame.Log;

/**
 * 展开动画任务。
 */
public class ExpandAnimationRunnable implements Runnable {
    public final CloudGameCtlBarMini mini;

    public ExpandAnimationRunnable(CloudGameCtlBarMini mini) {
        this.mini = mini;
    }

    @Override
    public void run() {
        // A width of zero or less means it is not yet known, so the container's current width is
        // taken. If that is also 0, the width animation runs from 0 to 0.
        if (mini.expandWidth <= 0) {
            mini.expandWidth = mini.menuContainer.getWidth();
        }
        Log.i("CloudGameCtlBarMini", "width  is " + mini.expandWidth);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(mini.menuContainer, "alpha", 0.2f, 1.0f);
        // 宽度展开动画
        ValueAnimator widthAnim = ValueAnimator.ofInt(0, mini.expandWidth);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = mini.menuContainer.getLayoutParams();
                // Each frame writes the animated int into the layout params and sets them again,
                // so the container is laid out at that width.
                layoutParams.width = (int) animation.getAnimatedValue();
                mini.menuContainer.setLayoutParams(layoutParams);
            }
        });
        // Both animators are played together under the one 500 ms duration.
        animatorSet.play(scaleAnim).with(widthAnim);
        animatorSet.setDuration(500);
        animatorSet.start();
        mini.menuContainer.setVisibility(View.VISIBLE);
    }
}
