package com.zallevan.client.api;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sees the touches and keys the player view receives.
 */
public interface IPlayerTouchEventListener {
    /**
     * Called with the player view for each touch it receives.
     */
    void onTouch(View view, MotionEvent event);

    void onKey(View view, KeyEvent event);
}
