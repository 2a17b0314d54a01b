/*
 * Translates Android input events into calls on the session's gamepad, mouse and keyboard objects.
 * Generic motion events are routed by device source. The gamepad path compares each axis with the
 * last value it sent and emits only changes. The mouse path maps button press and release, hands
 * pointer moves to a PcTouchListener and forwards wheel scroll. Key events go to the gamepad or
 * keyboard path through static code maps filled once when the class loads. The last axis values
 * and the last mouse button state live in instance fields, so one handler must see a device's
 * events in their original order.
 */
package com.tencent.tcr.sdk.api.view;

import android.content.res.Configuration;
import android.util.Pair;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.Gamepad;
import com.tencent.tcr.sdk.api.Keyboard;
import com.tencent.tcr.sdk.api.Mouse;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.hide.TcrSdkContext;

import java.util.HashMap;

/**
 * No method here is synchronized, so the cached axis and button fields are only consistent if
 * every call arrives on the same thread.
 */
class InputDeviceEventHandler {

    private static final String TAG = "InputDeviceEventHandler";
    /**
     * May be null; every public entry point except the setter checks it and reports the event
     * unhandled instead of dereferencing it.
     */
    private final TcrSession mSession;

    /**
     * Receives all mouse move and hover-move events; while it is null those events are logged and
     * return false.
     */
    private PcTouchListener mPcTouchListener;

    public InputDeviceEventHandler(TcrSession session) {
        mSession = session;
    }

    public boolean handleGenericMotionEvent(MotionEvent event) {
        InputDevice inputDevice = event.getDevice();
        if (inputDevice == null) {
            return false;
        }
        if (mSession == null) {
            LogUtils.e(TAG, "handleGenericMotionEvent() mSession=null");
            return false;
        }
        // Source constants carry class bits as well as the device bit, so the masked value must
        // equal the whole constant rather than just be nonzero. Gamepad and joystick are tested
        // first, so a device reporting both a gamepad and a mouse source always takes the gamepad
        // path.
        if ((inputDevice.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                (inputDevice.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
            return handleGamePadInputEvent(event);
        }
        // Touchscreens, touchpads and other sources fall through to the warning and return false.
        if ((inputDevice.getSources() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
            return handleMouseInputEvent(event);
        }
        LogUtils.w(TAG, "handleGenericMotionEvent() failed，event is not from mouse or gamepad");
        return false;
    }

    public boolean handleKeyEvent(KeyEvent keyEvent) {
        // A back key coming from a mouse is reported unhandled before the session check, so it is
        // never forwarded to the gamepad or keyboard.
        if ((keyEvent.getSource() == InputDevice.SOURCE_MOUSE || keyEvent.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (mSession == null) {
            LogUtils.e(TAG, "handleKeyEvent() session=null");
            return false;
        }
        // Gamepad buttons are checked before the keyboard test, so a gamepad button is never sent
        // as a keyboard key, even on a device configured with a QWERTY keyboard.
        if (KeyEvent.isGamepadButton(keyEvent.getKeyCode())) {
            return sendGamePadKey(keyEvent);
        }
        // This reads the app's current configuration, not the event's source, so any non-gamepad
        // key is forwarded only when the configuration reports a QWERTY keyboard, and otherwise
        // returns false.
        if (TcrSdkContext.appContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY) {
            return sendKeyboardKey(keyEvent);
        }
        LogUtils.w(TAG, "dispatchKeyEvent()->" + keyEvent + "\n" + keyEvent.getRepeatCount());
        return false;
    }

    public boolean handleMouseInputEvent(MotionEvent event) {
        // Actions not listed, such as hover enter and hover exit, leave the switch and return
        // false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_BUTTON_PRESS:
                return mouseClickDown(event);
            case MotionEvent.ACTION_BUTTON_RELEASE:
                mMouseButtonState = event.getActionButton();
                return mouseClickUp();
            case MotionEvent.ACTION_MOVE:// 按下且移动模式
            case MotionEvent.ACTION_HOVER_MOVE:// 非按下且移动模式
                if (mPcTouchListener == null) {
                    LogUtils.e(TAG, "handleGenericMotionEvent() mouse move failed,mPcTouchListener=null");
                    return false;
                }
                mPcTouchListener.processMoveEvent(event);
                return true;
            case MotionEvent.ACTION_SCROLL:
                Mouse mouse = mSession.getMouse();
                if (mouse == null) {
                    LogUtils.w(TAG, "handleMouseInputEvent() mouse=null");
                    return false;
                }
                // The vertical scroll axis is negated before sending: a wheel notch reported as
                // 1.0 is sent as -1.0. Horizontal scroll is not forwarded.
                mouse.onMouseScroll(event.getAxisValue(MotionEvent.AXIS_VSCROLL) * -1);
                return true;
        }
        return false;
    }

    public void setPcTouchListener(PcTouchListener pcTouchListener) {
        mPcTouchListener = pcTouchListener;
    }

    /**
     * 处理手柄输入事件
     */
    private float mRTrigger;
    /**
     * Each of these holds the last reading sent for one axis, starting at 0. A value is replaced
     * only after its change is handled, so an event whose axis matches the cached value sends
     * nothing for that axis. One set is kept regardless of which gamepad produced the event.
     */
    private float mLTrigger;
    private float mAxisRX;
    private float mAxisRY;
    private float mAxisLX;
    private float mAxisLY;
    private float mDpadX;
    private float mDpadY;

    /**
     * Hat, both sticks and both triggers are all read from the same event, each one independently.
     * Returns true whenever a gamepad exists, even if no axis changed.
     */
    private boolean handleGamePadInputEvent(MotionEvent event) {
        Gamepad gamepad = mSession.getGamepad();
        if (gamepad == null) {
            LogUtils.w(TAG, "handleGamePadInputEvent() gamePad=null");
            return false;
        }
        float dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        // Trace for the X hat: moving from 0 to 1 gives judgeDirection(0, 1) = (2, down), so code
        // 8 is pressed; returning to 0 gives (2, up), releasing code 8; moving from 0 to -1 gives
        // (1, down), pressing code 4. Result 3 sends nothing.
        Pair<Integer, Boolean> directionResult = judgeDirection(mDpadX, dpadX);
        if (directionResult.first == 1) {
            gamepad.onGamepadKey(4, directionResult.second);
        } else if (directionResult.first == 2) {
            gamepad.onGamepadKey(8, directionResult.second);
        }
        // The cache is updated even when judgeDirection returned 3, which keeps the next
        // comparison relative to this event.
        mDpadX = dpadX;
        directionResult = judgeDirection(mDpadY, dpadY);
        if (directionResult.first == 1) {
            gamepad.onGamepadKey(1, directionResult.second);
        } else if (directionResult.first == 2) {
            gamepad.onGamepadKey(2, directionResult.second);
        }
        mDpadY = dpadY;
        // Axis Left
        float axisLX = event.getAxisValue(MotionEvent.AXIS_X);
        float axisLY = event.getAxisValue(MotionEvent.AXIS_Y);
        // A stick is sent as one X/Y pair whenever either coordinate changes. Each value in the
        // -1..1 range is scaled by Short.MAX_VALUE and truncated toward zero: 0.5 becomes 16383.
        if (mAxisLX != axisLX || mAxisLY != axisLY) {
            // Y is negated, so an axisLY of 0.5 is sent as -16383; the same inversion is applied
            // to the right stick.
            gamepad.onGamepadStick(Gamepad.KeyType.LS, (int) (Short.MAX_VALUE * axisLX), (int) (Short.MAX_VALUE * axisLY * -1));
            mAxisLX = axisLX;
            mAxisLY = axisLY;
        }

        float axisRX = event.getAxisValue(MotionEvent.AXIS_Z);
        float axisRY = event.getAxisValue(MotionEvent.AXIS_RZ);
        if (mAxisRX != axisRX || mAxisRY != axisRY) {
            gamepad.onGamepadStick(Gamepad.KeyType.RS, (int) (Short.MAX_VALUE * axisRX), (int) (Short.MAX_VALUE * axisRY * -1));
            mAxisRX = axisRX;
            mAxisRY = axisRY;
        }

        // 扳机
        float lTrigger = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        float rTrigger = event.getAxisValue(MotionEvent.AXIS_GAS);

        if (mLTrigger != lTrigger) {
            // A release is sent only when the trigger returns exactly to 0 from a positive value.
            // Any other change, including a drop to a smaller nonzero value, is sent as pressed
            // with the value scaled to 0..255: 0.5 becomes 127.
            if (lTrigger == 0 && mLTrigger > 0) {
                // 回弹到0中立位了
                gamepad.onGamepadTrigger(Gamepad.KeyType.LT, 0, false);
            } else {
                gamepad.onGamepadTrigger(Gamepad.KeyType.LT, (int) (255 * lTrigger), true);
            }
            mLTrigger = lTrigger;
        }

        if (mRTrigger != rTrigger) {
            if (rTrigger == 0 && mRTrigger > 0) {
                // 回弹到0中立位了
                gamepad.onGamepadTrigger(Gamepad.KeyType.RT, 0, false);
            } else {
                gamepad.onGamepadTrigger(Gamepad.KeyType.RT, (int) (255 * rTrigger), true);
            }
            mRTrigger = rTrigger;
        }
        return true;
    }

    /**
     * l is the cached hat value and r the new one. Because a hat normally moves between 0 and ±1,
     * one of the two is 0 and the sign of their sum gives the direction: positive is 2, otherwise
     * 1. Equal values return 3, which callers treat as no change.
     */
    private Pair<Integer, Boolean> judgeDirection(float l, float r) {
        if (l == r) {
            return new Pair<>(3, false);// 3-判断方向无结果
        }
        int direction;
        if (l + r > 0) {
            direction = 2;
        } else {
            direction = 1;
        }

        boolean isKeyDown = false;
        if (l == 0) {// 轴从中立位离开时为按下，否则为抬起
            isKeyDown = true;
        }
        return new Pair<>(direction, isKeyDown);
    }

    /**
     * 鼠标事件处理
     */
    private int mMouseButtonState;

    /**
     * Keys are MotionEvent single-bit button flags. A combined button state, such as primary and
     * secondary together, equals no key and looks up null.
     */
    static final HashMap<Integer, Mouse.KeyType> MOUSE_MAP = new HashMap<>();

    static {
        MOUSE_MAP.put(MotionEvent.BUTTON_PRIMARY, Mouse.KeyType.LEFT);
        MOUSE_MAP.put(MotionEvent.BUTTON_SECONDARY, Mouse.KeyType.RIGHT);
        MOUSE_MAP.put(MotionEvent.BUTTON_TERTIARY, Mouse.KeyType.MIDDLE);
        MOUSE_MAP.put(MotionEvent.BUTTON_FORWARD, Mouse.KeyType.FORWARD);
        MOUSE_MAP.put(MotionEvent.BUTTON_BACK, Mouse.KeyType.BACKWARD);
    }

    /**
     * Looks up the button that changed in this press, so a press made while another button is
     * held is still sent.
     */
    private boolean mouseClickDown(MotionEvent event) {
        Mouse mouse = mSession.getMouse();
        if (mouse == null) {
            LogUtils.w(TAG, "mouseClickDown() mouse=null");
            return false;
        }
        // Pressing right while left is held gives a button state of 3, which is not a key, but the
        // action button is 2, which maps to RIGHT.
        Mouse.KeyType keyType = MOUSE_MAP.get(event.getActionButton());

        if (keyType == null) {
            LogUtils.w(TAG, "do not handle mouse click down for button state:" + event.getButtonState());
            return false;
        }
        LogUtils.d(TAG, "mouse click down:" + event.getButtonState());
        mouse.onMouseKey(keyType, true);

        // The pressed state is remembered. The release event replaces it with its own action
        // button before the key to release is picked.
        mMouseButtonState = event.getButtonState();
        return true;
    }

    /**
     * Releases the button recorded from the release event's action button. If it is 0, it is not in
     * the map, and the method returns false.
     */
    private boolean mouseClickUp() {
        // This is only called from handleMouseInputEvent, right after the release event's action
        // button is stored. Called elsewhere, it would use whatever the field last held, possibly
        // the press's multi-bit state, which matches no key.
        Mouse mouse = mSession.getMouse();
        if (mouse == null) {
            LogUtils.w(TAG, "mouseClickUp() mouse=null");
            return false;
        }
        // mMouseButtonState is set from each release event, so a repeated release event sends its
        // key up again.
        Mouse.KeyType keyType = MOUSE_MAP.get(mMouseButtonState);

        if (keyType == null) {
            LogUtils.w(TAG, "do not handle mouse click up for state:" + mMouseButtonState);
            return false;
        }
        LogUtils.d(TAG, "mouse click down:" + mMouseButtonState);
        mouse.onMouseKey(keyType, false);
        return true;
    }

    /**
     * The map lookup happens before the session is queried, so unmapped keys return false without
     * touching the gamepad. Only ACTION_DOWN counts as pressed, so each auto-repeat down event
     * sends another press and every other action sends a release.
     */
    private boolean sendGamePadKey(KeyEvent keyEvent) {
        Integer gamePadKeyCode = GAMEPAD_MAP.get(keyEvent.getKeyCode());
        if (gamePadKeyCode == null) {
            LogUtils.w(TAG, "sendGamePadKey() gamePadKeyCode=null,keycode=" + keyEvent.getKeyCode());
            return false;
        }
        Gamepad gamePad = mSession.getGamepad();
        if (gamePad == null) {
            LogUtils.w(TAG, "sendGamePadKey() gamePad=null");
            return false;
        }
        gamePad.onGamepadKey(gamePadKeyCode, keyEvent.getAction() == KeyEvent.ACTION_DOWN);
        return true;
    }

    private boolean sendKeyboardKey(KeyEvent keyEvent) {
        Integer keyboardKeyCode = KEYBOARD_MAP.get(keyEvent.getKeyCode());
        if (keyboardKeyCode == null) {
            LogUtils.w(TAG, "sendKeyboardKey() keyboardKeyCode=null,keycode=" + keyEvent.getKeyCode());
            return false;
        }
        Keyboard keyboard = mSession.getKeyboard();
        if (keyboard == null) {
            LogUtils.w(TAG, "sendKeyboardKey() keyboard=null");
            return false;
        }
        // Left and right modifier variants both call the three-argument form, with true for the
        // left keys and false for the right keys; all other mapped keys use the two-argument form.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                keyboard.onKeyboard(keyboardKeyCode, keyEvent.getAction() == KeyEvent.ACTION_DOWN, true);
                break;
            case KeyEvent.KEYCODE_ALT_RIGHT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                keyboard.onKeyboard(keyboardKeyCode, keyEvent.getAction() == KeyEvent.ACTION_DOWN, false);
                break;
            default:
                keyboard.onKeyboard(keyboardKeyCode, keyEvent.getAction() == KeyEvent.ACTION_DOWN);
                break;
        }
        return true;
    }

    private boolean sendMouseKey(KeyEvent keyEvent) {
        Mouse.KeyType mouseKeyCode = MOUSE_MAP.get(keyEvent.getKeyCode());
        if (mouseKeyCode == null) {
            LogUtils.w(TAG, "sendMouseKey() mouseKeyCode=null,keycode=" + keyEvent.getKeyCode());
            return false;
        }
        Mouse mouse = mSession.getMouse();
        if (mouse == null) {
            LogUtils.w(TAG, "sendMouseKey() mouse=null");
            return false;
        }
        mouse.onMouseKey(mouseKeyCode, keyEvent.getAction() == KeyEvent.ACTION_DOWN);
        return true;
    }

    /**
     * Maps an Android key code to the value passed to Keyboard.onKeyboard; a code that is not a
     * key here makes sendKeyboardKey return false.
     */
    static final HashMap<Integer, Integer> KEYBOARD_MAP = new HashMap<>();

    /**
     * Maps an Android key code to the value passed to Gamepad.onGamepadKey. The static block below
     * must stay after both declarations, because static initializers run in textual order. In that
     * block the innermost call is evaluated first and its result becomes the third argument of the
     * call enclosing it, so every GAMEPAD_MAP call runs before any KEYBOARD_MAP call. The numbers
     * after each closing parenthesis are the fourth arguments, innermost first: 108 belongs to the
     * call with 32, 96 to the call with 16. The outermost result is the key of the final
     * KEYBOARD_MAP.put, whose value is 186.
     */
    static final HashMap<Integer, Integer> GAMEPAD_MAP = new HashMap<>();

    static {
        // 每次调用把第三个参数(Android按键码)映射到第一个参数，并返回下一个按键码
        KEYBOARD_MAP.put(MapPutHelper.putMapping(17, KEYBOARD_MAP,
                MapPutHelper.putMapping(17, KEYBOARD_MAP,
                MapPutHelper.putMapping(18, KEYBOARD_MAP,
                MapPutHelper.putMapping(18, KEYBOARD_MAP,
                MapPutHelper.putMapping(40, KEYBOARD_MAP,
                MapPutHelper.putMapping(38, KEYBOARD_MAP,
                MapPutHelper.putMapping(39, KEYBOARD_MAP,
                MapPutHelper.putMapping(37, KEYBOARD_MAP,
                MapPutHelper.putMapping(32, KEYBOARD_MAP,
                MapPutHelper.putMapping(27, KEYBOARD_MAP,
                MapPutHelper.putMapping(36, KEYBOARD_MAP,
                MapPutHelper.putMapping(35, KEYBOARD_MAP,
                MapPutHelper.putMapping(33, KEYBOARD_MAP,
                MapPutHelper.putMapping(34, KEYBOARD_MAP,
                MapPutHelper.putMapping(45, KEYBOARD_MAP,
                MapPutHelper.putMapping(13, KEYBOARD_MAP,
                MapPutHelper.putMapping(16, KEYBOARD_MAP,
                MapPutHelper.putMapping(16, KEYBOARD_MAP,
                MapPutHelper.putMapping(20, KEYBOARD_MAP,
                MapPutHelper.putMapping(9, KEYBOARD_MAP,
                MapPutHelper.putMapping(46, KEYBOARD_MAP,
                MapPutHelper.putMapping(8, KEYBOARD_MAP,
                MapPutHelper.putMapping(144, KEYBOARD_MAP,
                MapPutHelper.putMapping(109, KEYBOARD_MAP,
                MapPutHelper.putMapping(108, KEYBOARD_MAP,
                MapPutHelper.putMapping(106, KEYBOARD_MAP,
                MapPutHelper.putMapping(111, KEYBOARD_MAP,
                MapPutHelper.putMapping(107, KEYBOARD_MAP,
                MapPutHelper.putMapping(110, KEYBOARD_MAP,
                MapPutHelper.putMapping(105, KEYBOARD_MAP,
                MapPutHelper.putMapping(104, KEYBOARD_MAP,
                MapPutHelper.putMapping(103, KEYBOARD_MAP,
                MapPutHelper.putMapping(102, KEYBOARD_MAP,
                MapPutHelper.putMapping(101, KEYBOARD_MAP,
                MapPutHelper.putMapping(100, KEYBOARD_MAP,
                MapPutHelper.putMapping(99, KEYBOARD_MAP,
                MapPutHelper.putMapping(97, KEYBOARD_MAP,
                MapPutHelper.putMapping(98, KEYBOARD_MAP,
                MapPutHelper.putMapping(96, KEYBOARD_MAP,
                MapPutHelper.putMapping(123, KEYBOARD_MAP,
                MapPutHelper.putMapping(122, KEYBOARD_MAP,
                MapPutHelper.putMapping(121, KEYBOARD_MAP,
                MapPutHelper.putMapping(120, KEYBOARD_MAP,
                MapPutHelper.putMapping(119, KEYBOARD_MAP,
                MapPutHelper.putMapping(118, KEYBOARD_MAP,
                MapPutHelper.putMapping(117, KEYBOARD_MAP,
                MapPutHelper.putMapping(116, KEYBOARD_MAP,
                MapPutHelper.putMapping(115, KEYBOARD_MAP,
                MapPutHelper.putMapping(114, KEYBOARD_MAP,
                MapPutHelper.putMapping(113, KEYBOARD_MAP,
                MapPutHelper.putMapping(112, KEYBOARD_MAP,
                MapPutHelper.putMapping(222, KEYBOARD_MAP,
                MapPutHelper.putMapping(220, KEYBOARD_MAP,
                MapPutHelper.putMapping(221, KEYBOARD_MAP,
                MapPutHelper.putMapping(219, KEYBOARD_MAP,
                MapPutHelper.putMapping(192, KEYBOARD_MAP,
                MapPutHelper.putMapping(191, KEYBOARD_MAP,
                MapPutHelper.putMapping(190, KEYBOARD_MAP,
                MapPutHelper.putMapping(189, KEYBOARD_MAP,
                MapPutHelper.putMapping(188, KEYBOARD_MAP,
                MapPutHelper.putMapping(187, KEYBOARD_MAP,
                MapPutHelper.putMapping(90, KEYBOARD_MAP,
                MapPutHelper.putMapping(89, KEYBOARD_MAP,
                MapPutHelper.putMapping(88, KEYBOARD_MAP,
                MapPutHelper.putMapping(87, KEYBOARD_MAP,
                MapPutHelper.putMapping(86, KEYBOARD_MAP,
                MapPutHelper.putMapping(85, KEYBOARD_MAP,
                MapPutHelper.putMapping(84, KEYBOARD_MAP,
                MapPutHelper.putMapping(83, KEYBOARD_MAP,
                MapPutHelper.putMapping(82, KEYBOARD_MAP,
                MapPutHelper.putMapping(81, KEYBOARD_MAP,
                MapPutHelper.putMapping(80, KEYBOARD_MAP,
                MapPutHelper.putMapping(79, KEYBOARD_MAP,
                MapPutHelper.putMapping(78, KEYBOARD_MAP,
                MapPutHelper.putMapping(77, KEYBOARD_MAP,
                MapPutHelper.putMapping(76, KEYBOARD_MAP,
                MapPutHelper.putMapping(75, KEYBOARD_MAP,
                MapPutHelper.putMapping(73, KEYBOARD_MAP,
                MapPutHelper.putMapping(74, KEYBOARD_MAP,
                MapPutHelper.putMapping(72, KEYBOARD_MAP,
                MapPutHelper.putMapping(71, KEYBOARD_MAP,
                MapPutHelper.putMapping(70, KEYBOARD_MAP,
                MapPutHelper.putMapping(69, KEYBOARD_MAP,
                MapPutHelper.putMapping(68, KEYBOARD_MAP,
                MapPutHelper.putMapping(67, KEYBOARD_MAP,
                MapPutHelper.putMapping(66, KEYBOARD_MAP,
                MapPutHelper.putMapping(65, KEYBOARD_MAP,
                MapPutHelper.putMapping(57, KEYBOARD_MAP,
                MapPutHelper.putMapping(56, KEYBOARD_MAP,
                MapPutHelper.putMapping(55, KEYBOARD_MAP,
                MapPutHelper.putMapping(54, KEYBOARD_MAP,
                MapPutHelper.putMapping(53, KEYBOARD_MAP,
                MapPutHelper.putMapping(52, KEYBOARD_MAP,
                MapPutHelper.putMapping(51, KEYBOARD_MAP,
                MapPutHelper.putMapping(50, KEYBOARD_MAP,
                MapPutHelper.putMapping(49, KEYBOARD_MAP,
                MapPutHelper.putMapping(48, KEYBOARD_MAP,
                MapPutHelper.putMapping(128, GAMEPAD_MAP,
                MapPutHelper.putMapping(64, GAMEPAD_MAP,
                MapPutHelper.putMapping(512, GAMEPAD_MAP,
                MapPutHelper.putMapping(256, GAMEPAD_MAP,
                MapPutHelper.putMapping(32768, GAMEPAD_MAP,
                MapPutHelper.putMapping(16384, GAMEPAD_MAP,
                MapPutHelper.putMapping(8192, GAMEPAD_MAP,
                MapPutHelper.putMapping(4096, GAMEPAD_MAP, MapPutHelper.putMapping(16, GAMEPAD_MAP, MapPutHelper.putMapping(32, GAMEPAD_MAP, 109, 108), 96), 97), 99), 100),
                102), 103), 106), 107), 7), 8), 9), 10), 11), 12), 13), 14), 15), 16), 29), 30), 31), 32), 33), 34), 35),
                36), 38), 37), 39), 40), 41), 42), 43), 44), 45), 46), 47), 48), 49), 50), 51), 52), 53), 54), 70), 55),
                69), 56), 76), 68), 71), 72), 73), 75), 131), 132), 133), 134), 135), 136), 137), 138), 139), 140), 141),
                142), 144), 146), 145), 147), 148), 149), 150), 151), 152), 153), 158), 157), 154), 155), 160), 156),
                143), 67), 112), 61), 115), 59), 60), 66), 124), 93), 92), 123), 122), 111), 62), 21), 22), 19), 20),
                57), 58), 113), 114), 74), 186);
    }

}
