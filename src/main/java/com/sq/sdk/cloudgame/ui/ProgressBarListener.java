package com.sq.sdk.cloudgame.ui;

import com.cylara.acsdk.widget.PlayerFragment;

/**
 * Shows or hides the loading texts together with the player's progress bar.
 */
public class ProgressBarListener implements PlayerFragment.OnProgressBarListener {
    public final CloudPlayerActivity activity;

    public ProgressBarListener(CloudPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressBarVisible(int visibility) {
        // The visibility is passed on as it is, so the texts follow the bar's VISIBLE, INVISIBLE
        // or GONE.
        if (activity.loadingTextContainer != null) {
            activity.loadingTextContainer.setVisibility(visibility);
        }
    }
}
