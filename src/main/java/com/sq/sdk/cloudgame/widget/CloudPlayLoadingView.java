/*
 * Builds the loading screen in code. A black background holds a vertical column of tips icon,
 * indeterminate horizontal progress bar and white tips text, centred horizontally inside and
 * placed in the view's centre. After construction, the setters let the host replace the icon, the
 * bar's drawables, and the text with its colour and size.
 */
package com.sq.sdk.cloudgame.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.zallevan.client.widget.BaseStartLoadingView;

/**
 * The SDK player's loading screen: a tips icon, a progress bar and a tips text, each of which the
 * host's LoadingUIConfig may replace.
 */
public class CloudPlayLoadingView extends BaseStartLoadingView {
    public final ImageView tipsIcon;
    public final ProgressBar progressBar;
    public final TextView tipsText;

    public CloudPlayLoadingView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        tipsIcon = new ImageView(context);
        // The horizontal style in indeterminate mode shows a running bar with no progress value.
        // The GIF thumb setter replaces this indeterminate drawable. The PNG thumb setter replaces
        // the progress drawable, which the bar does not draw while it stays indeterminate.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        tipsText = new TextView(context);
        tipsText.setTextColor(0xFFFFFFFF);
        tipsText.setText(HotFixHandler.getString(R.string.unisdk_ui_loading_text));
        content.addView(tipsIcon);
        // Matching the parent's width makes the bar span the whole column, while the icon and text
        // keep their own widths.
        content.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(tipsText);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * This and the PNG setter both call setImageResource, so they act the same here.
     */
    public void setLoadingGifIcon(int resId) {
        tipsIcon.setImageResource(resId);
    }

    public void setLoadingPngIcon(int resId) {
        tipsIcon.setImageResource(resId);
    }

    public void setLoadingText(String text) {
        tipsText.setText(text);
    }

    public void setLoadingProgressGifThumb(int resId) {
        progressBar.setIndeterminateDrawable(getContext().getDrawable(resId));
    }

    public void setLoadingProgressPngThumb(int resId) {
        progressBar.setProgressDrawable(getContext().getDrawable(resId));
    }

    public void setLoadingTextColor(int color) {
        tipsText.setTextColor(color);
    }

    /**
     * The size is read in sp and scaled by the user's font setting, e.g. 14 gives 14sp.
     */
    public void setLoadingTextSize(int sizeSp) {
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
