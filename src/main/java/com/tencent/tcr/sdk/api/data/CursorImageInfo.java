/*
 * Immutable bundle of the remote cursor bitmap and its hot spot, the point within the bitmap that
 * marks the pointer position.
 */
package com.tencent.tcr.sdk.api.data;

import android.graphics.Bitmap;

/**
 * The remote cursor image and its hot spot.
 */
public class CursorImageInfo {
    public final Bitmap cursorBitmap;
    public final int hotSpotX;
    public final int hotSpotY;

    public CursorImageInfo(Bitmap cursorBitmap, int hotSpotX, int hotSpotY) {
        this.cursorBitmap = cursorBitmap;
        this.hotSpotX = hotSpotX;
        this.hotSpotY = hotSpotY;
    }
}
