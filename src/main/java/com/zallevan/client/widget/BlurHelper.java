/*
 * Blurs bitmaps by scaling them first and then running a box blur over the pixels twice, along
 * rows and then along columns, which together average each pixel over a square of side 2r+1 cut at
 * the edges. getBlurScreenshot draws a view into a new bitmap, passes it through the same blur and
 * calls the listener synchronously with the result.
 */
package com.zallevan.client.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurred copies of images and of what a view shows (shown behind dialogs over the player).
 */
public final class BlurHelper {

    public interface BlurScreenshotListener {
        void onScreenshot(Bitmap screenshot);
    }

    private BlurHelper() {
    }

    /**
     * The image scaled by scale and box-blurred with the given radius (in scaled pixels).
     */
    public static Bitmap blur(Context context, Bitmap image, float radius, float scale) {
        // Sides are rounded and kept at least 1 pixel, so a tiny scale still gives a bitmap;
        // 1080x1920 at scale 0.1 becomes 108x192, and the radius then counts in those smaller
        // pixels.
        int w = Math.max(1, Math.round(image.getWidth() * scale));
        int h = Math.max(1, Math.round(image.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(image, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // A radius under 0.5 still blurs with r = 1.
        int r = Math.max(1, Math.round(radius));
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        boxBlur(px, w, h, r, true);
        boxBlur(px, w, h, r, false);
        small.setPixels(px, 0, w, 0, 0, w, h);
        return small;
    }

    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int[] out = new int[px.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // The window runs from i-r to i+r, clipped to the line, and n counts its pixels,
                // so edge pixels average fewer neighbours: at i = 0 with r = 2 the window is 0..2
                // and n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? px[line * w + k] : px[k * w + line];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make alpha of
                    // 128 or more negative.
                    a += c >>> 24;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        // Results are kept apart until the pass ends so later windows read unblurred neighbours.
        System.arraycopy(out, 0, px, 0, px.length);
    }

    /** Draws the view, blurs it and hands the result to the listener (null when it has no size). */
    public static void getBlurScreenshot(Activity activity, View rootView, float blurRadius, float scaleFactor,
                                         BlurScreenshotListener listener) {
        Bitmap result = null;
        if (rootView != null && rootView.getWidth() > 0 && rootView.getHeight() > 0) {
            Bitmap shot = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
            rootView.draw(new Canvas(shot));
            result = blur(activity, shot, blurRadius, scaleFactor);
        }
        if (listener != null) {
            listener.onScreenshot(result);
        }
    }
}
