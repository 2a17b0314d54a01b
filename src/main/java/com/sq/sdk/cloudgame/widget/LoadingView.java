package com.sq.sdk.cloudgame.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.zallevan.client.widget.BaseStartLoadingView;

/**
 * The plain loading screen (default loading view type 1): a spinner on black.
 */
public class LoadingView extends BaseStartLoadingView {
    public LoadingView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        // The spinner keeps its own size, centered on black.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
