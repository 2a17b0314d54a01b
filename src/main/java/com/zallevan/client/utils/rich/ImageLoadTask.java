/*
 * Loads one image source on a shared background pool and puts the result into the matching image
 * spans of the owner's text view on the main thread. start submits loadInBackground at most once.
 * That method calls load, which uses the data loader for sources beginning with "data:image" and
 * otherwise the network cache, then a download. The bitmap is posted to the main handler and
 * reaches onLoaded, which removes the task from its owner and applies either the bitmap or a stock
 * gallery icon. The cancelled flag is read before and after loading, before applying and on each
 * span, so cancel can stop the work at any of these points.
 */
package com.zallevan.client.utils.rich;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * image load task
 * responsible for loading image and applying to view
 */
public class ImageLoadTask {
    /**
     * Static, so every task from every getter shares this pool. It has one thread more than the
     * core count, for example five threads on four cores. The threads are named with a counter
     * that starts at 1.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
        Runtime.getRuntime().availableProcessors() + 1,
        new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "RichImageLoadTask #" + threadCounter.getAndIncrement());
            }
        }
    );
    
    /**
     * Bound to the main looper so that span changes and view invalidation run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private RichImageGetter owner;
    private String url;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Guards start so that only the first call submits work, even when two threads call it at
     * once.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    
    public ImageLoadTask(RichImageGetter owner, String url) {
        this.owner = owner;
        this.url = url;
    }
    
    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        EXECUTOR.execute(this::loadInBackground);
    }
    
    private void loadInBackground() {
        // Skips the load when the task was cancelled while it waited in the pool queue.
        if (cancelled.get()) {
            if (owner != null) {
                owner.removeTask(this);
            }
            return;
        }
        
        Bitmap bitmap = load();
        
        // Checked again because loading can take seconds. A cancel that arrives during the load
        // throws the bitmap away here.
        if (cancelled.get()) {
            if (owner != null) {
                owner.removeTask(this);
            }
            return;
        }
        
        // The bitmap may be null. In that case onLoaded shows the placeholder icon instead.
        MAIN_HANDLER.post(() -> deliver(bitmap));
    }
    
    private void deliver(Bitmap bitmap) {
        onLoaded(bitmap);
    }
    
    /**
     * Runs on the calling thread. Returns null when the task is cancelled, has no owner, or the
     * needed loader is missing.
     */
    public Bitmap load() {
        if (cancelled.get()) {
            return null;
        }
        
        if (owner == null) {
            return null;
        }
        
        if (url.startsWith("data:image")) {
            DataImageLoader dataLoader = owner.getDataLoader();
            if (dataLoader == null) {
                return null;
            }
            return dataLoader.load(url);
        } else {
            NetworkImageLoader networkLoader = owner.getNetworkLoader();
            if (networkLoader == null) {
                return null;
            }
            Bitmap cached = networkLoader.getCached(url);
            if (cached != null) {
                return cached;
            }
            Bitmap downloaded = networkLoader.download(url);
            if (downloaded != null) {
                BitmapCache.put(url, downloaded);
            }
            return downloaded;
        }
    }
    
    /**
     * Only sets the flag and unregisters the task. A load already running is not interrupted; the
     * later checks of the flag stop it.
     */
    public void cancel() {
        cancelled.set(true);
        if (owner != null) {
            owner.removeTask(this);
        }
    }

    /**
     * Reached only through deliver on the main thread. The task unregisters itself whether or not
     * it was cancelled.
     */
    public void onLoaded(Bitmap bitmap) {
        if (cancelled.get()) {
            if (owner != null) {
                owner.removeTask(this);
            }
            return;
        }
        if (owner != null) {
            owner.removeTask(this);
        }

        if (bitmap != null) {
            applyBitmap(bitmap);
        } else {
            applyPlaceholder();
        }
    }

    private void applyBitmap(Bitmap bitmap) {
        if (cancelled.get()) {
            return;
        }
        
        // Copied into a local so that the null check and later uses see the same reference.
        RichImageGetter loader = owner;
        if (loader == null) {
            return;
        }

        TextView view = loader.getView();
        if (view == null) {
            return;
        }

        CharSequence text = view.getText();
        if (!(text instanceof Spannable)) {
            return;
        }

        Spannable spannable = (Spannable) text;
        int len = spannable.length();
        // Every image span in the text whose source equals this url is replaced, so an image used
        // twice is updated in both places.
        ImageSpan[] spans = spannable.getSpans(0, len, ImageSpan.class);
        for (ImageSpan span : spans) {
            if (cancelled.get()) {
                return;
            }
            String src = span.getSource();
            if (url.equals(src)) {
                BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                Drawable fittedDrawable = url.startsWith("data:image") ?
                    loader.fitDataDrawable(drawable, view) :
                    loader.fitDrawable(drawable, view);

                // Read before removeSpan, because a detached span no longer has a start or end.
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                spannable.removeSpan(span);
                // The new span keeps the url as its source, so a later task for the same url still
                // matches it.
                ImageSpan newSpan = new ImageSpan(fittedDrawable, url);
                spannable.setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.invalidate();
            }
        }
    }

    private void applyPlaceholder() {
        if (cancelled.get()) {
            return;
        }
        
        RichImageGetter loader = owner;
        if (loader == null) {
            return;
        }

        TextView view = loader.getView();
        if (view == null) {
            return;
        }

        CharSequence text = view.getText();
        if (!(text instanceof Spannable)) {
            return;
        }

        Spannable spannable = (Spannable) text;
        int len = spannable.length();
        ImageSpan[] spans = spannable.getSpans(0, len, ImageSpan.class);
        for (ImageSpan span : spans) {
            if (cancelled.get()) {
                return;
            }
            String src = span.getSource();
            if (url.equals(src)) {
                // A framework gallery icon stands in for an image that failed to load. If it
                // cannot be resolved, the original span is left as it is.
                android.graphics.drawable.Drawable drawable = androidx.core.content.ContextCompat.getDrawable(view.getContext(), 
                    android.R.drawable.ic_menu_gallery);
                if (drawable != null) {
                    Drawable fittedDrawable = url.startsWith("data:image") ?
                        loader.fitDataDrawable(drawable, view) :
                        loader.fitDrawable(drawable, view);

                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    spannable.removeSpan(span);
                    ImageSpan newSpan = new ImageSpan(fittedDrawable, url);
                    spannable.setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.invalidate();
                }
            }
        }
    }
}
