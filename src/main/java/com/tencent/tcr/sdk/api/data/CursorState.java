package com.tencent.tcr.sdk.api.data;

/**
 * Remote cursor shown (state 1) or hidden.
 */
public class CursorState {
    public final boolean cursorShowState;

    public CursorState(int state) {
        // Any value other than 1, including 0 or a negative one, means hidden.
        this.cursorShowState = state == 1;
    }
}
