/*
 * Stand-in for the Android Support Library's android.support.v4.view.NestedScrollingParent (served only outside Maven Central), which the
 * served SmartRefreshLayout kernel (io.github.scwang90:refresh-layout-kernel) is built against: its
 * AndroidX successor under the old name.
 */
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
