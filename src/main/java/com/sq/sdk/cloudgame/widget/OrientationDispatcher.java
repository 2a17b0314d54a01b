package com.sq.sdk.cloudgame.widget;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of the player's control widgets: hands them the screen's click listener and is
 * walked to tell them the stream orientation.
 */
public class OrientationDispatcher {
    /**
     * CopyOnWriteArrayList lets widgets register while the list is being walked.
     */
    public final List<ControlWidget> widgets = new CopyOnWriteArrayList<>();
    private View.OnClickListener clickListener;

    /**
     * Holder class: the instance is made on the first getInstance, and the class loader guards
     * that.
     */
    private static class Holder {
        private static final OrientationDispatcher INSTANCE = new OrientationDispatcher();
    }

    public static OrientationDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    public void register(ControlWidget widget) {
        // A widget registered twice is listed once but still gets the listener again.
        if (!widgets.contains(widget)) {
            widgets.add(widget);
        }
        // A widget that registers late gets the listener set before, which may be null.
        widget.setClickedListener(clickListener);
    }

    /** Sets (or with null clears) the click listener of every registered widget. */
    public void onClickedListener(View.OnClickListener listener) {
        // Kept so widgets that register later get it too.
        clickListener = listener;
        for (ControlWidget widget : widgets) {
            widget.setClickedListener(listener);
        }
    }
}
