/*
 * Stand-in for the Android Design Support Library's android.support.design.widget.CoordinatorLayout
 * (served only outside Maven Central), which the served SmartRefreshLayout kernel
 * (io.github.scwang90:refresh-layout-kernel) checks its content against: its AndroidX successor
 * under the old name.
 */
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    /**
     * Unlike the library, there is no (Context, AttributeSet) constructor, so XML inflation fails.
     */
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
