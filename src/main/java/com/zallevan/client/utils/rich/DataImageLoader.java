/*
 * Decodes the Base64 text after the first comma of a data url into a bitmap, ignoring the header
 * before it; a null url, no comma or bad Base64 gives null.
 */
package com.zallevan.client.utils.rich;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Images written into a rich text as "data:image/...;base64,..." urls.
 */
public class DataImageLoader {
    public Bitmap load(String dataUrl) {
        int comma = dataUrl == null ? -1 : dataUrl.indexOf(',');
        if (comma < 0) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(dataUrl.substring(comma + 1), Base64.DEFAULT);
            // BitmapFactory also returns null when the bytes are no image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
