/*
 * Declares key input to the cloud instance: key down and up by keycode, with an optional caps-lock
 * state, plus a caps-lock query and resets.
 */
package com.tencent.tcr.sdk.api;

/**
 * Key input to the cloud instance.
 */
public interface Keyboard {
    void onKeyboard(int keycode, boolean down);

    void onKeyboard(int keycode, boolean down, boolean capsLockOn);

    void checkKeyboardCapsLock(AsyncCallback<Boolean> callback);

    void resetKeyboardCapsLock();

    void resetKeyboard();
}
