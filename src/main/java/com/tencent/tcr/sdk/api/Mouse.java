/*
 * Contract for sending mouse input: button presses, absolute and relative pointer moves, scrolling
 * and cursor style. Both nested enums override toString per constant to give the identifier string
 * each one renders as.
 */
package com.tencent.tcr.sdk.api;

public interface Mouse {
    /**
     * Each string is "mouse" followed by the button name, so FORWARD gives "mouseforward";
     * toString produces these strings, while name() still returns the constant name.
     */
    enum KeyType {
        LEFT {
            @Override
            public String toString() {
                return "mouseleft";
            }
        },
        RIGHT {
            @Override
            public String toString() {
                return "mouseright";
            }
        },
        MIDDLE {
            @Override
            public String toString() {
                return "mousemiddle";
            }
        },
        FORWARD {
            @Override
            public String toString() {
                return "mouseforward";
            }
        },
        BACKWARD {
            @Override
            public String toString() {
                return "mousebackward";
            }
        },
    }

    /**
     * The strings differ from the constant names: NORMAL gives "standard" and HUGE gives
     * "default_huge".
     */
    enum CursorStyle {
        NORMAL {
            @Override
            public String toString() {
                return "standard";
            }
        },
        HUGE {
            @Override
            public String toString() {
                return "default_huge";
            }
        },
    }

    /**
     * 发送鼠标按键 mouseKey:pressed 鼠标键是否按下
     */
    void onMouseKey(KeyType keyType, boolean pressedStatus);

    /**
     * 发送鼠标坐标，单位是像素点
     */
    void onMouseMoveTo(int xCoordinate, int yCoordinate);

    /**
     * 发送鼠标坐标偏移量增量，单位是像素点 dx,dy 坐标偏移量
     */
    void onMouseDeltaMove(int xCoordinate, int yCoordinate);

    /**
     * MouseScroll
     */
    void onMouseScroll(float yCoordinate);

    /**
     * 设置鼠标样式
     */
    void setMouseCursorStyle(CursorStyle cursorStyle);
}
