/*
 * Observable that tracks whether one registered activity is in the foreground. It relies on an
 * ActivityLifecycleListener attached to that activity's Application. register must come before any
 * change is reported, and unregister detaches the listener and forgets both references.
 */
package com.tencent.tcr.sdk.plugin.manager;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.Observable;

public final class ActivityLifecycleManager extends Observable {
    public static final int DEFAULT_STATE = 0;
    public final ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener(this);
    /**
     * Held weakly so that tracking does not keep the activity from being collected.
     */
    public volatile WeakReference activityRef;
    public volatile Application application;
    /**
     * Starts as true before any start or stop callback arrives.
     */
    public volatile boolean foreground = true;
    public volatile boolean attached;

    /**
     * Exposes the protected setChanged for the listener in this package.
     */
    public static void markChangedForStart(ActivityLifecycleManager manager) {
        manager.setChanged();
    }

    public static void markChangedForStop(ActivityLifecycleManager manager) {
        manager.setChanged();
    }

    /**
     * Registering again replaces the tracked activity and registers the same listener on that
     * activity's application once more.
     */
    public final void register(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(this.lifecycleListener);
        this.application = application;
    }

    /**
     * Safe to call before register: with no application stored, only the fields are cleared.
     */
    public final void unregister() {
        Application application = this.application;
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this.lifecycleListener);
        }
        this.activityRef = null;
        this.application = null;
    }
}
