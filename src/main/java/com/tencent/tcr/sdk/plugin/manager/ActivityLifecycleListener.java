/*
 * Watches application-wide activity callbacks and reports foreground changes for the single
 * activity held by ActivityLifecycleManager. Most callbacks only log. Start and stop compare the
 * incoming activity with the tracked one by identity. On a match they set the manager's foreground
 * flag, mark it changed, notify observers with 0 for started or 1 for stopped, and record a
 * "foreground_chg" metric with the same code.
 */
package com.tencent.tcr.sdk.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.component.utils.LogUtils;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final ActivityLifecycleManager tracker;

    public ActivityLifecycleListener(ActivityLifecycleManager activityLifecycleManager) {
        this.tracker = activityLifecycleManager;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        LogUtils.d("ActivityMonitor", "onActivityCreated:" + activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        LogUtils.d("ActivityMonitor", "onActivityDestroyed:" + activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        LogUtils.d("ActivityMonitor", "onActivityPaused:" + activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        LogUtils.d("ActivityMonitor", "onActivityResumed:" + activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        LogUtils.d("ActivityMonitor", "onActivitySaveInstanceState:" + activity);
    }

    /**
     * Other activities in the app only produce a debug log.
     */
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        ActivityLifecycleManager activityLifecycleManager = this.tracker;
        // The tracked activity is a weak reference, so it reads as null once unregistered or
        // collected, and then no activity matches.
        Activity monitoredActivity = activityLifecycleManager.activityRef == null ? null : (Activity) activityLifecycleManager.activityRef.get();
        LogUtils.d("ActivityMonitor", "onActivityStarted() monitoredActivity=" + monitoredActivity + " activity=" + activity);
        if (monitoredActivity == activity) {
            LogUtils.i("ActivityMonitor", "mIsForeground=true");
            this.tracker.foreground = true;
            // Observable.setChanged is protected, so this class cannot call it directly and goes
            // through the manager's static helper. Without this step, notifyObservers would
            // deliver nothing.
            ActivityLifecycleManager.markChangedForStart(this.tracker);
            // Observers receive Integer 0 for started here and 1 for stopped below.
            this.tracker.notifyObservers(0);
            TcrReporterHolder.instance.addMetricRecord("foreground_chg", 0L);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        ActivityLifecycleManager activityLifecycleManager = this.tracker;
        Activity monitoredActivity = activityLifecycleManager.activityRef == null ? null : (Activity) activityLifecycleManager.activityRef.get();
        LogUtils.d("ActivityMonitor", "onActivityStopped() monitoredActivity=" + monitoredActivity + " activity=" + activity);
        // Mirrors onActivityStarted, with foreground false and code 1.
        if (monitoredActivity == activity) {
            LogUtils.i("ActivityMonitor", "mIsForeground=false");
            this.tracker.foreground = false;
            ActivityLifecycleManager.markChangedForStop(this.tracker);
            this.tracker.notifyObservers(1);
            TcrReporterHolder.instance.addMetricRecord("foreground_chg", 1L);
        }
    }
}
