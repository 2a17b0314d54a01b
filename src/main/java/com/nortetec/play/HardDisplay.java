package com.nortetec.play;

import com.baidu.armvm.videorender.TcpVideoRender;
import com.baidu.armvm.videorender.VideoRenderer;

/**
 * Display of the hardware player: the decoder draws on the view's surface through its renderer.
 */
public class HardDisplay extends BaseDisPlay {

    public VideoRenderer getRenderer() {
        // Read once into a local, so the null check and the call use the same view. Gives null
        // when no view is set.
        TcpVideoRender view = surfaceView;
        return view == null ? null : view.getRenderer();
    }
}
