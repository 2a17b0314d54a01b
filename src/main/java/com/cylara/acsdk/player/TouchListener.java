package com.cylara.acsdk.player;

import android.view.MotionEvent;
import android.view.View;

/** Sees the touches the player view receives. */
public interface TouchListener {
    /**
     * Returns nothing, so it cannot consume the touch.
     */
    void onTouch(View v, MotionEvent event);
}
