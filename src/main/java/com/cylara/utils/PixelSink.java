package com.cylara.utils;

import java.nio.ByteBuffer;

/**
 * Takes the pixels EglRender reads back after a draw: wantsPixels() says whether it wants them,
 * onPixels(pixels) receives them.
 */
public interface PixelSink {
    /**
     * Returning false lets the renderer skip handing pixels to onPixels.
     */
    boolean wantsPixels();

    void onPixels(ByteBuffer pixels);
}
