/*
 * A loading view holding only a centred progress spinner. With fast launch set, startLoading
 * changes neither the visibility nor the loading flag, so isLoading stays false.
 */
package com.zallevan.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The client's own loading screen: a progress spinner; a fast launch skips it.
 */
public class CloudAppLoadingView extends BaseStartLoadingView {
    private boolean fastLaunch;

    public CloudAppLoadingView(Context context) {
        this(context, null);
    }

    public CloudAppLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        // FrameLayout's three-argument LayoutParams takes a gravity, which centres the spinner.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void setFastLaunch(boolean fastLaunch) {
        this.fastLaunch = fastLaunch;
    }

    @Override
    public void startLoading() {
        if (fastLaunch) {
            return;
        }
        super.startLoading();
    }
}
