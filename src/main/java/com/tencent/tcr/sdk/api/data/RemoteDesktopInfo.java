/*
 * Immutable snapshot of the remote desktop: whether its cursor is visible, and the screen
 * rectangle as left, top, width and height.
 */
package com.tencent.tcr.sdk.api.data;

/**
 * Remote desktop: cursor shown, and the screen position and size.
 */
public class RemoteDesktopInfo {
    public final boolean mCursorShowing;
    public final int mScreenLeft;
    public final int mScreenTop;
    public final int mScreenWidth;
    public final int mScreenHeight;

    /**
     * Values are stored without checks, so a zero or negative size passes through.
     */
    public RemoteDesktopInfo(boolean cursorShowing, int left, int top, int width, int height) {
        this.mCursorShowing = cursorShowing;
        this.mScreenLeft = left;
        this.mScreenTop = top;
        this.mScreenWidth = width;
        this.mScreenHeight = height;
    }
}
