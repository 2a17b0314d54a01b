package com.sq.sdk.cloudgame.widget;

import android.view.View;

/**
 * A widget over the player that follows the stream orientation and reports its clicks to the
 * player screen.
 */
public interface ControlWidget {
    /**
     * Widgets get the orientation through OrientationDispatcher, which calls them in registration
     * order.
     */
    void onOrientationChange(int orientation);

    /** Widgets without click targets ignore it. */
    default void setClickedListener(View.OnClickListener listener) {
    }
}
