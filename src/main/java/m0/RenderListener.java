package m0;

import android.view.MotionEvent;

/**
 * Events of the WebRTC render view.
 */
public interface RenderListener {
    void onDrawFrame();

    void onFirstFrameRendered();

    /**
     * The new size and its rotation arrive together in one call.
     */
    void onVideoResolutionChanged(int videoWidth, int videoHeight, int rotation);

    void onTouchEvent(MotionEvent event, String renderInfo);
}
