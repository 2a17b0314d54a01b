/*
 * Stand-in for the Baidu ARM cloud phone play SDK's TCP video render view (vendor renderer, not
 * served by any registry). A plain SurfaceView: it keeps the render mode and orientation it is
 * given and owns the renderer the hardware display draws through; it draws nothing itself.
 */
package com.baidu.armvm.videorender;

import android.content.Context;
import android.view.SurfaceView;

public class TcpVideoRender extends SurfaceView {
    private final VideoRenderer renderer = new VideoRenderer();
    private boolean softRender = false;
    private int orientation = 0;

    public TcpVideoRender(Context context) {
        super(context);
    }

    public void setSoftRender(boolean softRender) {
        this.softRender = softRender;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        renderer.setOrientation(orientation);
    }

    public VideoRenderer getRenderer() {
        return renderer;
    }
}
