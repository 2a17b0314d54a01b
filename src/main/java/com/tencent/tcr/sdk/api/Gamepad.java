/*
 * Contract for sending gamepad input to a remote instance: connect, report button, stick and
 * trigger changes, then disconnect. KeyType names the analog controls, and its toString gives the
 * lowercase identifier each one renders as.
 */
package com.tencent.tcr.sdk.api;

public interface Gamepad {

    /**
     * Each constant overrides toString, so string conversion yields the identifier (LS gives
     * "axisleft") rather than the constant name.
     */
    enum KeyType {
        LS {
            @Override
            public String toString() {
                return "axisleft";
            }
        },
        RS {
            @Override
            public String toString() {
                return "axisright";
            }
        },
        LT {
            @Override
            public String toString() {
                return "lt";
            }
        },
        RT {
            @Override
            public String toString() {
                return "rt";
            }
        },
    }

    /**
     * 连接游戏手柄设备，通知实例带有游戏手柄并请求 input 信息 两次 connectGamepad() 调用期间应调用 disconnectGamepad()
     */
    void connectGamepad();

    /**
     * 注销游戏手柄设备，通知实例游戏手柄是不可用的，并停止请求 inputs 信息
     */
    void disconnectGamepad();

    /**
     * 当游戏手柄 key 发生变化
     */
    void onGamepadKey(int keyCode, boolean pressedStatus);

    /**
     * 当 Ls/Rs onGamePadStick，范围为[-1000, 1000]
     */
    void onGamepadStick(KeyType stickKeyType, int xOffset, int yOffset);

    /**
     * 当 LT/RT onGamePadTrigger
     */
    void onGamepadTrigger(KeyType stickKeyType, int xOffset, boolean pressedStatus);
}
