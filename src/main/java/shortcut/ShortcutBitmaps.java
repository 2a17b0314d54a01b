package shortcut;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ShortcutBitmaps {
    /** The image file at path, scaled so that neither side exceeds max; null when there is no image to read. */
    public static Bitmap decodeScaled(String path, int max) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels. An unreadable file leaves a
        // side at 0 or below.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // Decodes at the largest power-of-two reduction that keeps both sides at max or above, then scales exactly.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For example, 4000x3000 with max 512 gives sample 4 (1000x750). Sample 8 would give
        // 500x375, which falls below max.
        while (bounds.outWidth / (options.inSampleSize * 2) >= max && bounds.outHeight / (options.inSampleSize * 2) >= max) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // An image already within max, such as a small source, is returned as decoded.
        if (longest <= max) {
            return bitmap;
        }
        float scale = (float) max / longest;
        // The longest side becomes exactly max. For example, 1000x750 with max 512 gives 512x384,
        // and neither side drops below 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
