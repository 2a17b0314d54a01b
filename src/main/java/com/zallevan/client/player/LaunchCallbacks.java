/*
 * A singleton list of callbacks that notifyStarted runs once with the launch bundle and then
 * empties.
 */
package com.zallevan.client.player;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks waiting for the current launch's stream to start; run once, then dropped.
 */
public final class LaunchCallbacks {
    public interface Callback {
        void onStarted(Bundle launch);
    }

    private static final LaunchCallbacks INSTANCE = new LaunchCallbacks();
    /**
     * Copy-on-write, so notifyStarted iterates a snapshot and callbacks may be added from other
     * threads meanwhile.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public static LaunchCallbacks getInstance() {
        return INSTANCE;
    }

    public void add(Callback callback) {
        callbacks.add(callback);
    }

    public void notifyStarted(Bundle launch) {
        for (Callback c : callbacks) {
            c.onStarted(launch);
        }
        // Emptied after the loop, so each registered callback fires for one start only.
        callbacks.clear();
    }

    public void clear() {
        callbacks.clear();
    }
}
