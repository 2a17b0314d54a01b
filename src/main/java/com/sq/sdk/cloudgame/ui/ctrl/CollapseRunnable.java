/*
 * Runs two animator sets on the bar's views at once. The menu container fades to 0.2 opacity and
 * shrinks from expandWidth to zero width over 500 ms, then is set to GONE. The float menu icon
 * fades out, swaps to the control drawable and fades back in.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;

public class CollapseRunnable implements Runnable {

    public final CloudGameCtlBarMini bar;

    public CollapseRunnable(CloudGameCtlBarMini bar) {

        this.bar = bar;


    }

    @Override
    public void run() {


        Log.i("CloudGameCtlBarMini", "width  is " + bar.expandWidth);


        AnimatorSet collapseAnimatorSet = new AnimatorSet();
        //透明度
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bar.menuContainer,
                "alpha",

                1.0f, 0.2f);

        //宽度渐变
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(bar.expandWidth, 0);
        // Each frame writes the animated int into the layout width and sets the params again so
        // the container is laid out anew; with expandWidth 600 the width steps down from 600
        // toward 0.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {


                ViewGroup.LayoutParams layoutParams = bar.menuContainer.getLayoutParams();

                layoutParams.width = (Integer) animation.getAnimatedValue();

                bar.menuContainer.setLayoutParams(layoutParams);
            }
        });

        collapseAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);

                bar.menuContainer.setVisibility(View.GONE);

            }
        });

        collapseAnimatorSet.play(alphaAnimator).with(valueAnimator);
        collapseAnimatorSet.setDuration(500);
        collapseAnimatorSet.start();


        AnimatorSet iconSet = new AnimatorSet();

        ObjectAnimator iconAlpha1 = ObjectAnimator.ofFloat(bar.floatMenuIcon, "alpha", 1.0f, 0.0f);
        iconAlpha1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                // The drawable is swapped while the icon is fully transparent, so the change is
                // hidden before iconAlpha2 fades the icon back in.
                bar.floatMenuIcon.setImageResource(R.drawable.unisdk_float_menu_control);
            }
        });

        ObjectAnimator iconAlpha2 = ObjectAnimator.ofFloat(bar.floatMenuIcon, "alpha", 0.0f, 1.0f);

        iconSet.play(iconAlpha1).before(iconAlpha2);
        // AnimatorSet.setDuration applies to each child, so fade-out and fade-in take 300 ms
        // apiece, 600 ms in all, which runs past the 500 ms collapse.
        iconSet.setDuration(300);
        iconSet.start();


    }
}
