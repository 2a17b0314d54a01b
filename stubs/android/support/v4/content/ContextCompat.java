/*
 * Stand-in for the Android Support Library's android.support.v4.content.ContextCompat (served only outside Maven Central), which the
 * served SmartRefreshLayout kernel (io.github.scwang90:refresh-layout-kernel) is built against: its
 * AndroidX successor under the old name.
 */
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
