/*
 * The launch kind as an enum; getValue gives the number it stands for, 0 for NORMAL.
 */
package com.zallevan.client.api;

/** Kind of launch. */
public enum CloudAppBizType {
    NORMAL(0);

    private final int value;

    CloudAppBizType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
