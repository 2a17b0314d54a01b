package com.cylara.acsdk.helper;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Which local input events are forwarded to the cloud phone: keys with a key code, and generic
 * motion from joysticks, gamepads, mice and touchpads.
 */
public final class InputEventFilter {

    private InputEventFilter() {
    }

    public static boolean accept(KeyEvent event) {
        // Null events and KEYCODE_UNKNOWN are dropped.
        return event != null && event.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN;
    }

    public static boolean accept(MotionEvent event) {
        // Any one of the four sources is enough; touchscreen events match none of them.
        return event != null && (event.isFromSource(InputDevice.SOURCE_JOYSTICK)
                || event.isFromSource(InputDevice.SOURCE_GAMEPAD)
                || event.isFromSource(InputDevice.SOURCE_MOUSE)
                || event.isFromSource(InputDevice.SOURCE_TOUCHPAD));
    }
}
