/*
 * Stand-in for the Android Support Library's android.support.v4.widget.NestedScrollView (served only outside Maven Central), which the
 * served SmartRefreshLayout kernel (io.github.scwang90:refresh-layout-kernel) is built against: its
 * AndroidX successor under the old name.
 */
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    /**
     * Unlike the library, there is no (Context, AttributeSet) constructor, so XML inflation fails.
     */
    public NestedScrollView(Context context) {
        super(context);
    }
}
