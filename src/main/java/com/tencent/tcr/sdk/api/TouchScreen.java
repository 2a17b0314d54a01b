/*
 * Declares two touch calls with position, pointer id, action, contact size and down time; the
 * longer one adds seven more float arguments.
 */
package com.tencent.tcr.sdk.api;

/**
 * Touch input to the cloud instance.
 */
public interface TouchScreen {
    void touch(float x, float y, int id, int action, int touchMajor, int touchMinor, long downTime);

    void touch(float x, float y, int id, int action, int touchMajor, int touchMinor, long downTime,
            float x1, float y1, float x2, float y2, float x3, float y3, float x4);
}
