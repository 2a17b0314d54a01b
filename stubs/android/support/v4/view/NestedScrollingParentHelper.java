/*
 * Stand-in for the Android Support Library's android.support.v4.view.NestedScrollingParentHelper (served only outside Maven Central), which the
 * served SmartRefreshLayout kernel (io.github.scwang90:refresh-layout-kernel) is built against: its
 * AndroidX successor under the old name.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
