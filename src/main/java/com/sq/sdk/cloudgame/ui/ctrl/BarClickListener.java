/*
 * Forwards each click to TphdControlBar.toggleUserAvatars with the bar given at construction; the
 * clicked view is ignored.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.view.View;

public class BarClickListener implements View.OnClickListener {
    public final TphdControlBar bar;
    public BarClickListener(TphdControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        TphdControlBar.toggleUserAvatars(bar);
    }
}
