package com.zallevan.client.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zallevan.client.utils.Utils;

/**
 * Base of the loading screens shown while a stream starts: shown by startLoading, gone on
 * finishLoading or an error. A host may hand in its own subclass.
 */
public abstract class BaseStartLoadingView extends FrameLayout {
    /**
     * Set through setHandler and cleared in onDetached, so subclasses must check it for null
     * before sending.
     */
    protected Handler handler;
    private boolean loading;
    private Bitmap blurBackground;

    public BaseStartLoadingView(Context context) {
        super(context);
    }

    public BaseStartLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A blurred copy of the bitmap, e.g. for the background of a device switch. */
    public static Bitmap blurBP(Context context, Bitmap bitmap, float radius) {
        return Utils.blur(context, bitmap, radius);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startLoading() {
        loading = true;
        setVisibility(VISIBLE);
    }

    public void finishLoading() {
        loading = false;
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The message is not shown here. The base only ends loading, just as finishLoading does.
     */
    public void onError(String message) {
        loading = false;
        setVisibility(GONE);
    }

    /**
     * Visibility is left as it is. Only the flag and the handler are cleared.
     */
    public void onDetached() {
        loading = false;
        handler = null;
    }

    public void setBlurBackgroundBitmap(Bitmap bitmap) {
        blurBackground = bitmap;
    }

    public Bitmap getBlurBackgroundBitmap() {
        return blurBackground;
    }
}
