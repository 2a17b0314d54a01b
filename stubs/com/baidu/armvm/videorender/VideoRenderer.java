/*
 * Stand-in for the Baidu ARM cloud phone play SDK's video renderer (vendor GL renderer, not served
 * by any registry). It keeps the video size, orientation and format it is told about; it draws
 * nothing.
 */
package com.baidu.armvm.videorender;

import android.media.MediaFormat;

public class VideoRenderer {
    private int videoWidth;
    private int videoHeight;
    private int orientation;
    private MediaFormat format;
    private String mimeType;

    public synchronized void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public synchronized void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public synchronized void onFormatChanged(MediaFormat mediaFormat, String mimeType) {
        this.format = mediaFormat;
        this.mimeType = mimeType;
    }
}
