package com.sq.sdk.cloudgame.ui.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * View helpers of the SDK's screens.
 */
public class UIHelper {

    /** The drawable or mipmap resource drawn into a bitmap at its own size. */
    public static Bitmap getBitmapFromResId(Context context, int resId) {
        // No theme is given, so theme attributes in the drawable do not resolve.
        Drawable drawable = context.getResources().getDrawable(resId, null);
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap, not a copy; callers should not recycle it.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as a color, report -1, and createBitmap rejects sizes
        // below 1; such drawables give a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
