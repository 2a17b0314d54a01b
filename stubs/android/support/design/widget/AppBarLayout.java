/*
 * Stand-in for the Android Design Support Library's android.support.design.widget.AppBarLayout
 * (served only outside Maven Central), to which the served SmartRefreshLayout kernel
 * (io.github.scwang90:refresh-layout-kernel) adds an offset listener: a vertical bar that tells its
 * listeners its vertical offset whenever it is moved.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // This reports getTop() on each move, while the library reports offsets from its scroll
        // behaviour.
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOffsetChanged(this, getTop());
        }
    }
}
