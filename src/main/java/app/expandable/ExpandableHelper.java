/*
 * Tracks whether a view is expanded, along with an id hint for its expanded component, and saves
 * and restores both in a Bundle. Whenever the expanded state changes, or is restored as true, a
 * CoordinatorLayout parent is told that its dependent views changed, so behaviours that depend on
 * this view run again.
 */
package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {
  private boolean expanded = false;
  @IdRes private int expandedComponentIdHint = 0;

  @NonNull private final View view;

  public ExpandableHelper(@NonNull Expandable expandable) {
    // The Expandable must itself be a View, or this cast throws ClassCastException.
    this.view = (View) expandable;
  }

  private void notifyDependents() {
    ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  @IdRes
  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void restoreState(@NonNull Bundle bundle) {
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);

    // Only an expanded restore notifies, since dependents already assume the collapsed default.
    if (expanded) {
      notifyDependents();
    }
  }

  @NonNull
  public Bundle saveState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return bundle;
  }

  public boolean setExpanded(boolean expanded) {
    // Returns false and skips the notification when the state is unchanged, so repeated calls with
    // the same value have no effect on dependents.
    if (this.expanded == expanded) {
      return false;
    }
    this.expanded = expanded;
    notifyDependents();
    return true;
  }

  public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }
}
