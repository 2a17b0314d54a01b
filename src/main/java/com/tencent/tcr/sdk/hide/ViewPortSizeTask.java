/*
 * Records a new video size on a ViewPort and recomputes the view port, skipping the work when the
 * size has not changed.
 */
package com.tencent.tcr.sdk.hide;

import com.tencent.component.utils.LogUtils;

import java.util.Locale;

public final class ViewPortSizeTask implements Runnable {

    public final ViewPort viewPort;
    public final int width;
    public final int height;

    public ViewPortSizeTask(ViewPort viewPort, int width, int height) {
        this.viewPort = viewPort;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // Equal width and height return early, so a repeated size neither logs nor calls
        // updateViewPort.
        if (viewPort.videoWidth == width && viewPort.videoHeight == height) {
            return;
        }

        viewPort.videoWidth = width;
        viewPort.videoHeight = height;

        LogUtils.d("ViewPort", String.format(Locale.ENGLISH,
                "setVideoSize[%d,%d]", width, height));

        viewPort.updateViewPort();
    }
}
