/*
 * Holds the React application context through a weak reference for static access; getContext
 * returns null before setContext or after the context is collected.
 */
package app.session;

import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.ref.WeakReference;

public class ReactContextHolder {

    private static WeakReference<ReactApplicationContext> contextRef;

    public static ReactApplicationContext getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public static void setContext(ReactApplicationContext context) {
        contextRef = new WeakReference<>(context);
    }
}
