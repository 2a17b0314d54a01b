/*
 * When the animation it is attached to ends, switches the mini bar's floating menu icon to the
 * close drawable.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sq.sdk.cloudgame.R;

public class CloseIconListener extends AnimatorListenerAdapter {
    public final CloudGameCtlBarMini miniBar;

    public CloseIconListener(CloudGameCtlBarMini miniBar) {
        this.miniBar = miniBar;
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        super.onAnimationEnd(animation, isReverse);
        // The icon changes only at the end, so it keeps its earlier image while the animation
        // runs.
        miniBar.floatMenuIcon.setImageResource(R.drawable.unisdk_ic_float_close);
    }
}
