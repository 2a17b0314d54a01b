/*
 * Base class for chain filters. It keeps the tag, the type, the parent filter it was built around
 * and the pause and stop flags, and it routes setParameter by name to the actions that subclasses
 * register in components.
 */
package com.cylara.acsdk.media;

import android.os.Bundle;

import com.cylara.utils.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class MediaTrack implements MediaFilter {

    public final String tag, typeTag;

    public final int type;

    public final Map<String, Action> components = new HashMap<>();

    public final MediaFilter parent;

    public boolean stopped, paused;

    public Bundle config = null;

    public MediaTrack(String tag, int type, MediaFilter parent) {
        this.tag = tag;
        this.type = type;
        this.parent = parent;
        // type 1 is audio, type 2 is video
        this.typeTag = type == 1 ? "[a]" : (type == 2 ? "[v]" : "[m]");
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void stop() {
        this.stopped = true;
    }

    @Override
    public void release() {

    }

    @Override
    public void prepare(Bundle config) {
        this.paused = this.stopped = false;
        // Clears both flags so that a stopped track can be prepared again, and keeps its own copy
        // of the config.
        this.config = new Bundle(config);
    }

    @Override
    public final void setParameter(String name, Object obj) {
        // Unknown names do nothing; an action's exception is logged and does not reach the
        // caller's loop over the chain.
        try {
            Action component = components.get(name);
            if (component != null) {
                component.perform(obj);
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
    }
}
