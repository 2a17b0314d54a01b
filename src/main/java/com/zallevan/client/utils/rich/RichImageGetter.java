/*
 * Implements Html.ImageGetter by returning a drawable at once for each image source and starting
 * background loads for sources that are not ready. The text view is held weakly, so getView
 * returns null once the view has been collected. Data sources are decoded at once and network
 * sources come from the cache when present. Otherwise a 600x600 placeholder is returned and an
 * ImageLoadTask later replaces its span. Tasks remove themselves from the list when they finish,
 * and cancelAll and reset stop those still pending.
 */
package com.zallevan.client.utils.rich;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RichImageGetter implements Html.ImageGetter {

    private WeakReference<TextView> viewRef;
    private DataImageLoader dataLoader;
    private NetworkImageLoader networkLoader;
    /**
     * Synchronized because tasks remove themselves from pool threads while the main thread adds
     * and cancels them.
     */
    private final List<ImageLoadTask> tasks;

    public RichImageGetter(TextView target) {
        this.viewRef = new WeakReference<>(target);
        this.dataLoader = new DataImageLoader();
        this.networkLoader = new NetworkImageLoader();
        this.tasks = Collections.synchronizedList(new java.util.ArrayList<>());
    }

    public DataImageLoader getDataLoader() {
        return dataLoader;
    }

    public NetworkImageLoader getNetworkLoader() {
        return networkLoader;
    }

    public TextView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Only width is capped. For example, 1200x800 gets ratio 0.5 and becomes 600x400, while
     * 400x900 keeps its size. A drawable with no intrinsic size, which reports -1, gets 600x600
     * bounds.
     */
    public Drawable fitDrawable(Drawable drawable, TextView textView) {
        int MAX_WIDTH = 600;
        int MAX_HEIGHT = 600;

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            drawable.setBounds(0, 0, MAX_WIDTH, MAX_HEIGHT);
            return drawable;
        }

        if (intrinsicWidth > MAX_WIDTH) {
            float ratio = MAX_WIDTH / (float) intrinsicWidth;
            intrinsicWidth = Math.round(intrinsicWidth * ratio);
            intrinsicHeight = Math.round(intrinsicHeight * ratio);
        }

        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        return drawable;
    }

    private Drawable createDrawable(String source) {
        TextView view = getView();
        if (view == null) {
            // With no view, an empty transparent 600x600 box is returned and no task is started.
            Drawable d = new android.graphics.drawable.ColorDrawable(0);
            d.setBounds(0, 0, 600, 600);
            return d;
        }

        // The data source is decoded on the calling thread. If that fails, control falls through
        // to the placeholder and a task that tries the data loader again.
        if (source.startsWith("data:image")) {
            if (dataLoader != null) {
                Bitmap bitmap = dataLoader.load(source);
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                    return fitDataDrawable(drawable, view);
                }
            }
        } else {
            if (networkLoader != null) {
                Bitmap bitmap = networkLoader.getCached(source);
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                    return fitDrawable(drawable, view);
                }
            }
        }

        // A 1x1 bitmap stretched to 600x600 reserves space in the text until the task swaps in the
        // real image.
        Drawable placeholder = new BitmapDrawable(view.getResources(), 
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        placeholder.setBounds(0, 0, 600, 600);
        
        ImageLoadTask task = new ImageLoadTask(this, source);
        // Added before start so that a task which finishes quickly finds itself in the list when
        // it calls removeTask.
        tasks.add(task);
        task.start();
        
        return placeholder;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable result = createDrawable(source);
        if (result != null) {
            // The level is set to the source string's hash code, so two different sources usually
            // get different levels.
            result.setLevel(source.hashCode());
        }
        return result;
    }

    public void reset() {
        cancelAll();
        tasks.clear();
        // BitmapCache is cleared at class level, so bitmaps cached for other getters are dropped
        // as well.
        BitmapCache.clear();
    }

    public Drawable fitDataDrawable(Drawable drawable, TextView textView) {
        return fitDrawable(drawable, textView);
    }

    public void onImageRequested(String source) {
    }

    public void cancelAll() {
        // The tasks are copied under the lock because cancel calls removeTask, which changes the
        // list. Iterating the live list while cancelling would throw
        // ConcurrentModificationException.
        ArrayList<ImageLoadTask> copy;
        synchronized (tasks) {
            copy = new ArrayList<>(tasks);
        }
        for (ImageLoadTask task : copy) {
            if (task != null) {
                task.cancel();
            }
        }
        tasks.clear();
    }

    public void removeTask(ImageLoadTask task) {
        tasks.remove(task);
    }
}
