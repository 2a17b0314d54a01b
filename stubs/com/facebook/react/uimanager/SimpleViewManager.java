/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views lay out no children of their own. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
