/*
 * Turns Base64 text, decoded with default flags, into a Bitmap through BitmapFactory.
 */
package com.tencent.tcr.sdk.plugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * @Description base64 转 bitmap 辅助类
 */
public abstract class Base64Bitmaps {
    public static Bitmap decode(String base64) {
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
