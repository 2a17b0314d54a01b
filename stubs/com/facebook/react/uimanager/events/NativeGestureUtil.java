/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

public class NativeGestureUtil {
    /** Tells the JS responder that a native view took the gesture; with no JS touch system here there is none to cancel. */
    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
    }
}
