/*
 * Stand-in for the Android Support Library's android.support.v7.widget.RecyclerView (served only outside Maven Central), which the
 * served SmartRefreshLayout kernel (io.github.scwang90:refresh-layout-kernel) is built against: its
 * AndroidX successor under the old name.
 */
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Unlike the library, there is no (Context, AttributeSet) constructor, so XML inflation fails.
     */
    public RecyclerView(Context context) {
        super(context);
    }
}
