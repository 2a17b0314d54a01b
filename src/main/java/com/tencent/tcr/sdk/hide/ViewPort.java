/*
 * Computes the rectangle in which video is drawn inside a render view and hands it to
 * java.util.Observer listeners. Callers set the public rotation, scale type and size fields, then
 * call updateViewPort. That method swaps the video dimensions for quarter-turn rotations, picks a
 * rectangle by scale type, stores it in viewPort and notifies every observer. A null or
 * non-positive input makes it return early, leaving viewPort and the observers untouched.
 */
package com.tencent.tcr.sdk.hide;

import android.graphics.Rect;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.view.TcrRenderView;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * the class to compute view port.
 */
public final class ViewPort extends Observable {

    private static final String TAG = "ViewPort";

    public static final int DEFAULT = 0;

    public TcrRenderView.VideoRotation videoRotation = TcrRenderView.VideoRotation.ROTATION_0;
    public TcrRenderView.ScaleType scaleType = TcrRenderView.ScaleType.SCALE_ASPECT_FIT;

    public int videoWidth;
    public int videoHeight;

    public int viewWidth;
    public int viewHeight;

    public Rect viewPort;

    public final void updateViewPort() {
        if (videoRotation == null) {
            LogUtils.v(TAG, "updateViewPort() mVideoRotation=null");
            return;
        }
        // width and height are swapped when the video is rotated by 90 or 270 degrees
        int actualVideoWidth = (videoRotation.getValue() / 90 % 2 == 0) ? videoWidth : videoHeight;
        int actualVideoHeight = (videoRotation.getValue() / 90 % 2 == 0) ? videoHeight : videoWidth;

        if (actualVideoWidth < 1 || actualVideoHeight < 1) {
            LogUtils.v(TAG, "updateViewPort() video size < 1 [" + actualVideoWidth + "," + actualVideoHeight + "]");
            return;
        }

        if (viewWidth < 1 || viewHeight < 1) {
            LogUtils.v(TAG, "updateViewPort() view size < 1 [" + viewWidth + "," + viewHeight + "]");
            return;
        }

        if (scaleType == null) {
            LogUtils.v(TAG, "updateViewPort() mScaleType=null");
            return;
        }

        // For example, a 1920x1080 view gives about 1.778 and a 1280x1024 video gives 1.25.
        double videoRatio = (double)actualVideoWidth * 1 / actualVideoHeight;
        double viewRatio = (double)viewWidth * 1 / viewHeight;
        LogUtils.d(TAG, String.format(Locale.ENGLISH, "scaleType:%s video[%d,%d]:%3f view[%d,%d]:%3f",
                scaleType,
                actualVideoWidth, actualVideoHeight, videoRatio,
                viewWidth, viewHeight, viewRatio));

        switch (scaleType) {
            case SCALE_ASPECT_FILL:
                viewPort = new Rect(0, 0, viewWidth, viewHeight);
                break;
            case SCALE_ASPECT_FIT: {
                // Fit with a view wider than the video narrows the width and centres it:
                // (int)(1080 * 1.25) = 1350, and left = (1920 - 1350) / 2 = 285.
                if (viewRatio > videoRatio) {
                    int width = (int)(viewHeight * videoRatio);
                    int left = (viewWidth - width) / 2;
                    viewPort = new Rect(left, 0, width, viewHeight);
                } else {
                    int height = (int)(viewWidth / videoRatio);
                    int top = (viewHeight - height) / 2;
                    viewPort = new Rect(0, top, viewWidth, height);
                }
                break;
            }
            case SCALE_ASPECT_CROP: {
                // Crop with a wider view grows the height past the view, so top goes negative:
                // 1920 / 1.25 = 1536, and top = (1080 - 1536) / 2 = -228.
                if (viewRatio > videoRatio) {
                    int height = (int)(viewWidth / videoRatio);
                    int top = (viewHeight - height) / 2;
                    viewPort = new Rect(0, top, viewWidth, height);
                } else {
                    int width = (int)(viewHeight * videoRatio);
                    int left = (viewWidth - width) / 2;
                    viewPort = new Rect(left, 0, width, viewHeight);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unexpected ScaleType:" + scaleType);
        }
        LogUtils.v(TAG, "updateViewPort() new ViewPort:" + viewPort);
        // Without setChanged first, notifyObservers sends nothing.
        setChanged();
        notifyObservers(viewPort);
        clearChanged();
    }

    @Override
    public final synchronized void addObserver(Observer o) {
        super.addObserver(o);
        // The recompute notifies all observers, not just the new one, and ends early without
        // notifying while any input is null or non-positive.
        updateViewPort();
    }
}
